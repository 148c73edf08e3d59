package com.welvavan.widget.exoplayer2.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.welvavan.widget.exoplayer2.core.C;
import com.welvavan.widget.exoplayer2.core.ExoPlaybackException;
import com.welvavan.widget.exoplayer2.core.PlaybackParameters;
import com.welvavan.widget.exoplayer2.core.Player;
import com.welvavan.widget.exoplayer2.core.Timeline;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one video URL into a texture that fills the view. The {@link Player} it hands out plays
 * through the platform media player and reports its states (idle, buffering, ready, ended) to
 * the listeners added with {@link #addEventListener}.
 */
public class ExoPlayerView extends FrameLayout {

    private final TextureView textureView;
    private final MediaPlayerPlayer player = new MediaPlayerPlayer();
    private String url;

    public ExoPlayerView(Context context) {
        this(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                player.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                player.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Loads the URL from the start and plays it once it is ready.
     */
    public void prepare() {
        player.prepare(url);
    }

    public Player getPlayer() {
        return player;
    }

    public void addEventListener(Player.EventListener listener) {
        player.addListener(listener);
    }

    public boolean isPlaying() {
        return player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public boolean isPrepared() {
        return player.prepared;
    }

    private static final class MediaPlayerPlayer implements Player {

        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
        private MediaPlayer mediaPlayer;
        private Surface surface;
        private int state = STATE_IDLE;
        private boolean playWhenReady;
        private boolean prepared;
        private int bufferedPercent;
        private Timeline timeline = Timeline.EMPTY;

        void setSurface(Surface surface) {
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = surface;
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        void prepare(String url) {
            releasePlayer();
            playWhenReady = true;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    int durationMs = mp.getDuration();
                    timeline = new Timeline(durationMs < 0 ? C.TIME_UNSET : C.msToUs(durationMs));
                    for (EventListener listener : listeners) {
                        listener.onTimelineChanged(timeline, null);
                    }
                    if (playWhenReady) {
                        mp.start();
                    }
                    setState(STATE_READY);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setState(STATE_BUFFERING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        setState(STATE_READY);
                    }
                    return false;
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferedPercent = percent;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    for (EventListener listener : listeners) {
                        listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_ENDED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    prepared = false;
                    setState(STATE_IDLE);
                    ExoPlaybackException error = new ExoPlaybackException(what, extra);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                    return true;
                }
            });
            try {
                mediaPlayer.setDataSource(url);
                setState(STATE_BUFFERING);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                setState(STATE_IDLE);
                ExoPlaybackException error = new ExoPlaybackException(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                error.initCause(e);
                for (EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        }

        private void setState(int newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepared = false;
            bufferedPercent = 0;
            timeline = Timeline.EMPTY;
        }

        @Override
        public void addListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public int getPlaybackState() {
            return state;
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            if (prepared && state != STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public void seekTo(long positionMs) {
            seekTo(0, positionMs);
        }

        @Override
        public void seekTo(int windowIndex, long positionMs) {
            if (prepared) {
                mediaPlayer.seekTo((int) positionMs);
                if (state == STATE_ENDED) {
                    if (playWhenReady) {
                        mediaPlayer.start();
                    }
                    setState(STATE_READY);
                }
            }
        }

        @Override
        public PlaybackParameters getPlaybackParameters() {
            return PlaybackParameters.DEFAULT;
        }

        @Override
        public void release() {
            releasePlayer();
            state = STATE_IDLE;
            setSurface(null);
        }

        @Override
        public Timeline getCurrentTimeline() {
            return timeline;
        }

        @Override
        public int getCurrentWindowIndex() {
            return 0;
        }

        @Override
        public long getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long getBufferedPosition() {
            return prepared ? (long) mediaPlayer.getDuration() * bufferedPercent / 100 : 0;
        }

        @Override
        public boolean isPlayingAd() {
            return false;
        }

        @Override
        public long getContentPosition() {
            return getCurrentPosition();
        }
    }
}

package com.welvavan.video.views;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The MediaPlayer state shared by ResizeVideoView and ScalableVideoView: the player is prepared
 * as soon as both a data source and a surface are there, and starts once prepared.
 */
public class VideoPlayerHolder {

    public interface SizeListener {
        void onVideoSize(int width, int height);
    }

    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean looping;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private final SizeListener sizeListener;

    public VideoPlayerHolder(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        } else if (surface != null && path != null && path.length() > 0) {
            try {
                openPlayer();
            } catch (IOException ignore) {
            }
        }
    }

    public void setDataSource(String path) throws IOException {
        this.path = path;
        releasePlayer();
        if (path != null && path.length() > 0 && surface != null) {
            openPlayer();
        }
    }

    private void openPlayer() throws IOException {
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        player.setDataSource(path);
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                sizeListener.onVideoSize(width, height);
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.prepareAsync();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void releasePlayer() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

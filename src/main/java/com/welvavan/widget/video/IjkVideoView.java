/*
 * Plays a video through an ijk-based HlxMediaPlayer inside a FrameLayout that stacks a black
 * backdrop, a poster image, a centered texture render view and, once set, a controller overlay on
 * top. Playback needs both a prepared player and a live render surface, and the awaitingRender
 * flag lets startPlayback, onSurfaceCreated or onPrepared attach the player to whichever surface
 * is present. When the first frame renders, the poster layers are hidden and any seek requested
 * earlier is applied. Losing the surface brings the poster back and rebuilds the player, and
 * detaching from the window releases the player, at once or after 500 ms when delayed release is
 * on.
 */
package com.welvavan.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.Size;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.widget.video.controller.AbsVideoController;
import com.welvavan.widget.video.renderer.RenderView;
import com.welvavan.widget.video.renderer.TextureRenderView;

import java.io.FileDescriptor;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PaintView posterView;
    private View posterBackground;
    private HlxMediaPlayer mediaPlayer;
    private AbsVideoController videoController;
    private RenderView renderView;
    /**
     * Binder for the current render surface, set on surface creation or size change and cleared
     * when the surface is torn down; null means there is nothing to attach the player to yet.
     */
    private RenderView.RenderPlayerBinder renderHolder;
    private SurfaceCallback surfaceCallback;

    /**
     * Initial layout size for the render view; setVideoSize updates these and forwards the size to
     * the render view.
     */
    private int videoWidth = LayoutParams.WRAP_CONTENT;
    private int videoHeight = LayoutParams.WRAP_CONTENT;
    /**
     * Seek target stored while not in playback state and applied at the first rendered frame; 0
     * means none is pending, so a request for position 0 before playback queues nothing.
     */
    private long pendingSeekMs = 0;
    /**
     * Whether the poster layers should return when the whole view is made visible again; cleared
     * on the first frame and in resumePlayback, set again when the surface goes away.
     */
    private boolean posterVisible = true;
    /**
     * True while the player still needs attaching to a surface; it starts true so the first
     * surface created attaches the player.
     */
    private boolean awaitingRender = true;
    private boolean delayedRelease = false;

    public IjkVideoView(Context context) {
        super(context);
        initViews(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Children are added back to front, so this order sets the stacking: background, poster, then
     * video, with a controller from setVideoController landing above all three.
     */
    private void initViews(Context context, AttributeSet attrs) {
        FrameLayout.LayoutParams layoutParams;

        this.posterBackground = new View(context);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.posterBackground.setLayoutParams(layoutParams);
        this.posterBackground.setBackgroundColor(Color.BLACK);

        this.posterView = new PaintView(context, attrs);
        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.posterView.setLayoutParams(layoutParams);
        this.posterView.setPlaceholderResId(R.drawable.shape_black_rect);

        this.renderView = new TextureRenderView(context);
        layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight, Gravity.CENTER);
        View videoView = this.renderView.getView();
        videoView.setLayoutParams(layoutParams);
        surfaceCallback = new SurfaceCallback();
        this.renderView.addCallback(surfaceCallback);

        addView(this.posterBackground);
        addView(this.posterView);
        addView(videoView);
        initPlayer();
    }

    /**
     * A player built here starts with software decoding and carries only the prepared and info
     * listeners below; looping, muting, low delay or hardware decoding set through this view apply
     * to the current instance and are not copied when resetPlayer builds a new one.
     */
    private void initPlayer() {
        mediaPlayer = new HlxMediaPlayer();
        mediaPlayer.setMediaCodecEnabled(false);
        mediaPlayer.addPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Attaches when prepare finishes while the player is still unattached and a
                // surface exists; in every other case awaitingRender is set, so the next
                // onSurfaceCreated attaches the player.
                if (awaitingRender && renderHolder != null) {
                    awaitingRender = false;
                    renderHolder.attachTo(mediaPlayer);
                } else {
                    awaitingRender = true;
                }
            }
        });
        mediaPlayer.addInfoListener(new InfoListener());
    }

    private class InfoListener implements IMediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            boolean handled = true;
            switch (what) {
                // First frame is on screen: drop the poster and apply any seek requested before playback.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    posterVisible = false;
                    renderView.getView().setVisibility(View.VISIBLE);
                    posterView.setVisibility(View.GONE);
                    posterBackground.setVisibility(View.GONE);
                    if (pendingSeekMs != 0) {
                        mediaPlayer.seekTo(pendingSeekMs);
                        pendingSeekMs = 0;
                    }
                    break;
                default:
                    handled = false;
            }
            return handled;
        }
    }

    /**
     * Unhooks the surface callback first, then drops pending main-handler posts, then releases the
     * player.
     */
    private void releaseInternal() {
        renderView.removeCallback(surfaceCallback);
        mainHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    private class SurfaceCallback implements RenderView.RenderCallback {
        @Override
        public void onSizeChanged(@NonNull RenderView.RenderPlayerBinder holder, int format, int width, int height) {
            // Records the binder here too, so startPlayback can attach to a surface that has so
            // far only reported a size change.
            renderHolder = holder;
        }

        @Override
        public void onSurfaceDestroyed(@NonNull final RenderView.RenderPlayerBinder holder) {
            // With delayedRelease, cleanup runs 500 ms later on the view's own handler rather than
            // inside the destroy callback, and is skipped if a new surface has come meanwhile.
            if (delayedRelease) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (renderHolder == holder) {
                            resetRenderState();
                        }
                    }
                }, 500);
            } else {
                resetRenderState();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.RenderPlayerBinder holder, int width, int height) {
            renderHolder = holder;
            // The player is attached here only if startPlayback or onPrepared left it waiting;
            // otherwise the binder is just stored for later use.
            if (awaitingRender) {
                awaitingRender = false;
                holder.attachTo(mediaPlayer);
            }
        }

        /**
         * Clearing renderHolder first keeps startPlayback and onPrepared from attaching to the
         * dead surface; then the poster returns and resetPlayer swaps in a fresh player, which has
         * no data source until one is set again.
         */
        private void resetRenderState() {
            renderHolder = null;
            posterView.setVisibility(View.VISIBLE);
            posterBackground.setVisibility(View.VISIBLE);
            posterVisible = true;
            resetPlayer();
        }
    }

    public HlxMediaPlayer.State getPlayerState() {
        return mediaPlayer.getState();
    }

    /**
     * Position and duration are narrowed from long to int milliseconds, which holds for values up
     * to about 24.8 days.
     */
    public int getCurrentPosition() {
        return (int) mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return (int) mediaPlayer.getDuration();
    }

    public void hidePoster() {
        posterView.setVisibility(GONE);
    }

    public boolean isInPlaybackState() {
        return mediaPlayer.isInPlaybackState();
    }

    public boolean canPause() {
        return mediaPlayer.isLooping();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean canSeekBackward() {
        return mediaPlayer.isPaused();
    }

    public boolean canSeekForward() {
        return mediaPlayer.isPlaying();
    }

    public boolean isBuffering() {
        return mediaPlayer.isPreparing();
    }

    public void pauseIfPlaying() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Makes the render view visible, then attaches to an existing surface now or leaves
     * awaitingRender set for onSurfaceCreated; the prepared listener added in initPlayer only
     * attaches the surface, so starting playback after prepare is left to the controller or a
     * caller's listener.
     */
    public void startPlayback() {
        renderView.getView().setVisibility(VISIBLE);
        if (renderHolder != null) {
            awaitingRender = false;
            renderHolder.attachTo(mediaPlayer);
        } else {
            awaitingRender = true;
        }
        mediaPlayer.prepareAsync();
    }

    /**
     * Resets and releases the current player, then builds a fresh one through initPlayer and
     * hands it to the controller. Listeners added through the setOn methods are not added to the
     * new instance.
     */
    public void resetPlayer() {
        // The old player is reset before release; the controller is then registered on the new
        // instance and handed it through setPlayer, since it keeps its own player reference.
        mediaPlayer.reset();
        mediaPlayer.release();
        mainHandler.removeCallbacksAndMessages(null);
        initPlayer();
        if (videoController != null) {
            mediaPlayer.addStateListener(videoController);
            videoController.setPlayer(mediaPlayer);
        }
    }

    public void stopPlayback() {
        if (isPrepared()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Outside playback state the position is remembered and applied by InfoListener at the first
     * rendered frame; a later call overwrites an earlier one.
     */
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        } else {
            pendingSeekMs = msec;
        }
    }

    public void setPosterResource(int resId) {
        posterView.setImageResource(resId);
    }

    public void setPosterBitmap(Bitmap bitmap) {
        posterView.setImageBitmap(bitmap);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterView.setImageDrawable(drawable);
    }

    public void setPosterUri(Uri uri) {
        posterView.setImageUri(uri)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
    }

    public void setDataSource(Uri uri) {
        mediaPlayer.setDataSourceUri(getContext(), uri);
    }

    public void setDataSourceFd(FileDescriptor fd) {
        mediaPlayer.setDataSourceFd(fd);
    }

    public void setDataSourcePath(String path) {
        mediaPlayer.setDataSourcePath(path);
    }

    public void setDelayedRelease(boolean delayed) {
        this.delayedRelease = delayed;
    }

    public void setLooping(boolean b) {
        mediaPlayer.setLooping(b);
    }

    public void setMuted(boolean b) {
        mediaPlayer.setMuted(b);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        renderView.setVideoSize(width, height);
    }

    public void applyVideoSize(@NonNull Size size) {
        setVideoSize(size.width, size.height);
    }

    public void setHardwareDecode(boolean b) {
        mediaPlayer.setMediaCodecEnabled(b);
    }

    public void setLowDelay(boolean b) {
        mediaPlayer.setLowDelay(b);
    }

    /**
     * The old controller is unhooked from the player's state listeners and the view tree first,
     * and passing null only removes it. A new controller is added last so it sits above the video,
     * and gets the current player through setPlayer.
     */
    public void setVideoController(AbsVideoController controller) {
        if (videoController != null) {
            mediaPlayer.removeStateListener(videoController);
            removeView(videoController);
        }

        videoController = controller;
        if (controller != null) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            videoController.setLayoutParams(layoutParams);
            addView(videoController);
            mediaPlayer.addStateListener(videoController);
            videoController.setPlayer(mediaPlayer);
        }
    }

    public void showPoster() {
        posterView.setVisibility(VISIBLE);
    }

    /**
     * Starts only when the player reports it is ready; clearing posterVisible keeps setVisibility
     * from bringing the poster back over playing video.
     */
    public void resumePlayback() {
        if (isPlayable()) {
            mediaPlayer.startPlayback();
            posterVisible = false;
        }
    }

    /**
     * Releases the current player. Callers load a new source afterwards, so a fresh player takes
     * its place as in resetPlayer.
     */
    public void releasePlayer() {
        resetPlayer();
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mediaPlayer.addBufferingUpdateListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mediaPlayer.addCompletionListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Same 500 ms deferral as surface teardown, so a quick detach and re-attach does not
        // trigger cleanup: it is skipped if the view is attached again by then.
        if (delayedRelease) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAttachedToWindow()) {
                        releaseInternal();
                    }
                }
            }, 500);
        } else {
            releaseInternal();
        }
    }

    public void setOnPlayerErrorListener(PlayerErrorListener listener) {
        mediaPlayer.addErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mediaPlayer.addInfoListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mediaPlayer.addPreparedListener(listener);
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mediaPlayer.addSeekCompleteListener(listener);
    }

    /**
     * Visibility is passed to the controller and the render view; the poster and its backdrop
     * return only when the view becomes VISIBLE and the first frame has not yet replaced them,
     * otherwise both are GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (videoController != null) {
            videoController.setVisibility(visibility);
        }

        renderView.getView().setVisibility(visibility);

        if (visibility == VISIBLE && posterVisible) {
            posterView.setVisibility(VISIBLE);
            posterBackground.setVisibility(VISIBLE);
        } else {
            posterView.setVisibility(GONE);
            posterBackground.setVisibility(GONE);
        }
    }

    /**
     * The replacement gets neither InfoListener nor the controller's state listener, so poster
     * hiding and pending seeks depend on what the caller registers on it; it is attached at once
     * when a surface exists.
     */
    public void setMediaPlayer(@NonNull HlxMediaPlayer mPlayer) {
        this.mediaPlayer = mPlayer;
        if (renderHolder != null) {
            renderHolder.attachTo(mediaPlayer);
        }
    }

    public boolean isPlayerReady() {
        return mediaPlayer.isIdle();
    }

    public boolean isPrepared() {
        return mediaPlayer.canStart();
    }

    public boolean isPlayable() {
        return mediaPlayer.isReadyToPlay();
    }

    public long getBufferedPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public long getBufferedBytes() {
        return mediaPlayer.getDuration();
    }

    public HlxMediaPlayer getPlayer() {
        return mediaPlayer;
    }
}

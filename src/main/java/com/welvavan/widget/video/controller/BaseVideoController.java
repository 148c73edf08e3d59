/*
 * Turns touches on the controller overlay into seek, brightness and volume gestures, toggles the
 * controls on short taps, and runs a background thread that hides them after a stretch without
 * interaction while playing. onTouchEvent feeds beginTouch, trackTouch and endTouch, which
 * classify a drag once by where it started and its first direction, route each step through
 * onGesture, and commit a seek on release. Play-button handling picks starting, preparing then
 * starting, a wait message or an error path by player state. Brightness changed by gestures is
 * restored when the view leaves the window.
 */
package com.welvavan.widget.video.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welvavan.logger.Logger;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.timebar.TimeBar;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class BaseVideoController extends AbsVideoController {
    private static final String TAG = "BaseVideoController";

    protected static final int DEFAULT_TIMEOUT_MS = 3000;
    protected Thread autoHideThread;
    protected static final long ONE_HOUR_MS = 1000 * 60 * 60;

    /**
     * Sentinel for touch coordinates, times and the gesture seek target meaning no touch is in
     * progress.
     */
    protected static final int UNSET_VALUE = -100;
    /**
     * A touch lasting this long or less counts as a tap, and moves within this time after the down
     * event are ignored.
     */
    protected static final int CLICK_THRESHOLD_MS = 200;
    protected static final int MOVE_INTERVAL_MS = 100;

    protected enum TouchType {
        NONE, HORIZONTAL, LEFT_VERTICAL, RIGHT_VERTICAL
    }

    /**
     * Drives the player from a TimeBar: each progress report while dragging seeks at once, and
     * every callback counts as interaction so the auto-hide countdown restarts.
     */
    protected class SeekHandler implements TimeBar.TimeBarListener {
        @Override
        public void onSeekProgress(TimeBar timeBar, long progress, boolean stopped) {
            updateLastInteraction();
            if (!stopped) {
                player.seekTo(progress);
            }
        }

        @Override
        public void onSeekStarted(TimeBar timeBar, long position) {
            updateLastInteraction();
        }

        @Override
        public void onSeekStopped(TimeBar timeBar, long position) {
            updateLastInteraction();
        }
    }

    private StateListener stateListener;
    private float touchStartX = UNSET_VALUE;
    private float touchStartY = UNSET_VALUE;
    private float lastX = UNSET_VALUE;
    private float lastY = UNSET_VALUE;
    private long touchDownTime = UNSET_VALUE;
    private long lastMoveTime = UNSET_VALUE;
    /**
     * Gesture seek target in milliseconds, taken from the player position on the first horizontal
     * step and accumulated until release.
     */
    private long seekStartPos = UNSET_VALUE;
    private TouchType touchType = TouchType.NONE;
    /**
     * Bound to the looper of the thread building the controller; the auto-hide thread posts hide()
     * through it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private volatile boolean controlsShown = true;
    private volatile long lastInteractionTime = UNSET_VALUE;
    private boolean gestureInitialized = false;
    /**
     * True if switching to manual brightness mode succeeded, in which case automatic mode is
     * turned back on at detach.
     */
    private boolean autoBrightnessSaved = false;
    /**
     * Set only on the system-brightness path; the window path leaves it false, so only a system
     * level change is restored at detach.
     */
    private boolean brightnessChanged = false;
    private int savedSystemValue;

    protected volatile long autoHideTimeout = DEFAULT_TIMEOUT_MS;
    protected boolean enabled = false;
    protected boolean locked = false;

    // Hides the controls once they have been idle for autoHideTimeout while playing.
    protected class AutoHideRunnable implements Runnable {
        @Override
        public void run() {
            // The loop runs only while the player is in playback state, so the thread ends by
            // itself when playback stops, or on an interrupt during sleep.
            while (player.isInPlaybackState()) {
                long last = System.currentTimeMillis() - lastInteractionTime;
                if (player.isPlaying()) {
                    if (controlsShown && last >= autoHideTimeout) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                hide();
                            }
                        });
                    }
                }

                // Sleeps for the rest of the timeout but at least 500 ms: with a 3000 ms timeout
                // and 1200 ms idle it waits 1800 ms, and once idle exceeds the timeout it polls
                // every 500 ms.
                long wait = Math.max(autoHideTimeout - last, 500);
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException ignored) {
                        Logger.warn(TAG, "AutoHideRunnable interrupted!");
                        return;
                    }
                }
            }
        }
    }

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A state listener, if set, handles the failure with the current player state; otherwise a
     * toast is shown and the state logged. onError runs either way.
     */
    private void onPlayError() {
        if (stateListener != null) {
            stateListener.onPlayStateChanged(player.getState());
        } else {
            ToastUtil.showShort("播放器出问题了……");
            Logger.error(TAG, "onStartPlayError, media player state: " + player.getState().name());
        }
        onError();
    }

    /**
     * The prepared listener that starts playback stays registered on the player after it fires.
     */
    private void prepareAndPlay() {
        player.addPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                player.startPlayback();
            }
        });
        player.prepareAsync();
    }

    private void cancelAutoHide() {
        if (autoHideThread != null) {
            autoHideThread.interrupt();
            autoHideThread = null;
        }
    }

    /**
     * Used when the context is not an Activity. The swiped fraction of the view height scales to
     * the 0-255 system range: 100 px up on a 1000 px view adds (int) 25.5 = 25, and the reported
     * rate is that level over 255.
     */
    private void adjustSystemBrightness(Context context, float deltaY) {
        if (!gestureInitialized) {
            gestureInitialized = true;

            autoBrightnessSaved = VideoViewUtil.setBrightnessMode(
                    context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            );
            savedSystemValue = VideoViewUtil.getSystemBrightness(context);
        }

        brightnessChanged = true;

        int newSystemVal = VideoViewUtil.getSystemBrightness(context) + (int) ((deltaY / getHeight()) * 255);
        VideoViewUtil.setSystemBrightness(context, newSystemVal);

        float newWindowVal = newSystemVal * 1.0f / 255;
        onBrightnessChanged(newWindowVal);
    }

    /**
     * Window brightness is a 0-1 fraction. On the first gesture the window starts at the system
     * level over 255, or 0.4 when that level is 0 or less; each step then adds deltaY over the
     * view height, so 100 px up on a 1000 px view adds 0.1.
     */
    private void adjustWindowBrightness(Activity activity, float deltaY) {
        if (!gestureInitialized) {
            gestureInitialized = true;

            autoBrightnessSaved = VideoViewUtil.setBrightnessMode(
                    activity,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
            );
            savedSystemValue = VideoViewUtil.getSystemBrightness(activity);
            int currentSystemVal = savedSystemValue;
            float newWindowVal;

            if (currentSystemVal <= 0) {
                newWindowVal = 0.4f;
            } else {
                newWindowVal = currentSystemVal * 1.0f / 255;
            }
            VideoViewUtil.setWindowBrightness(activity, newWindowVal);
        }

        float newWindowVal;
        float currentWindowVal = VideoViewUtil.getWindowBrightness(activity);
        newWindowVal = (deltaY / getHeight()) + currentWindowVal;
        VideoViewUtil.setWindowBrightness(activity, newWindowVal);
        onBrightnessChanged(newWindowVal);
    }

    private void beginTouch(float x, float y) {
        touchDownTime = lastMoveTime = System.currentTimeMillis();
        touchStartX = lastX = x;
        touchStartY = lastY = y;

        onTouchStart(x, y);
    }

    /**
     * Any processed move hides the controls; deltaY is lastY minus y, so upward movement is
     * positive.
     */
    private void trackTouch(float x, float y) {
        hide();

        float deltaX = x - lastX;
        float deltaY = lastY - y;

        // Left third: brightness, right third: volume, middle or mostly horizontal moves: seek.
        if (touchType == TouchType.NONE) {
            // The type is fixed on the first processed move: on a 900 px wide view a start at x =
            // 200 is under 300, so a mostly vertical first step makes the whole drag
            // LEFT_VERTICAL.
            if (touchStartX < getWidth() / 3.0f) {
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    touchType = TouchType.HORIZONTAL;
                } else {
                    touchType = TouchType.LEFT_VERTICAL;
                }
            } else if (touchStartX > (2 * getWidth()) / 3.0f) {
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    touchType = TouchType.HORIZONTAL;
                } else {
                    touchType = TouchType.RIGHT_VERTICAL;
                }
            } else {
                touchType = TouchType.HORIZONTAL;
            }
        }

        onGesture(deltaX, deltaY, touchType);

        lastX = x;
        lastY = y;
        lastMoveTime = System.currentTimeMillis();
        updateLastInteraction();
    }

    private void endTouch() {
        updateLastInteraction();

        // Called before the state is cleared, because onGestureEnd reads seekStartPos through its
        // horizontal seek.
        onGestureEnd(System.currentTimeMillis() - touchDownTime, touchType);

        touchStartX = UNSET_VALUE;
        touchStartY = UNSET_VALUE;
        lastX = UNSET_VALUE;
        lastY = UNSET_VALUE;
        touchDownTime = UNSET_VALUE;
        lastMoveTime = UNSET_VALUE;
        seekStartPos = UNSET_VALUE;
        touchType = TouchType.NONE;
    }

    protected void adjustBrightness(float deltaY) {
        Context context = getContext();

        if (context instanceof Activity) {
            adjustWindowBrightness((Activity) context, deltaY);
        } else {
            adjustSystemBrightness(context, deltaY);
        }
    }

    /**
     * Each step moves the target by the swiped fraction of the width times the duration: on a 1000
     * px view with a 600000 ms video, 100 px to the right adds 60000 ms. The result is clamped to
     * 0..duration and reported as a rate, with direction from this step alone.
     */
    protected void adjustSeekPosition(float deltaX) {
        if (seekStartPos == UNSET_VALUE) {
            seekStartPos = player.getCurrentPosition();
        }
        seekStartPos += (long) ((deltaX / getWidth()) * player.getDuration());

        seekStartPos = Math.min(Math.max(seekStartPos, 0L), player.getDuration());
        boolean forward = deltaX >= 0;

        onProgressChanged((1.0f * seekStartPos) / player.getDuration(), forward);
    }

    protected void adjustVolume(float deltaY) {
        float brightness = VideoViewUtil.adjustVolume(getContext(), deltaY / getHeight());
        onVolumeChanged(brightness);
    }

    protected void onTouchStart(float x, float y) {}

    protected void onVolumeChanged(float rate) {}

    protected void onProgressChanged(float rate, boolean forward) {}

    protected void onGesture(float deltaX, float deltaY, TouchType touchType) {
        if (touchType == TouchType.HORIZONTAL) {
            adjustSeekPosition(deltaX);
        } else if (touchType == TouchType.LEFT_VERTICAL) {
            adjustBrightness(deltaY);
        } else if (touchType == TouchType.RIGHT_VERTICAL) {
            adjustVolume(deltaY);
        }
    }

    /**
     * Taps flip the controls; a longer horizontal drag seeks to the accumulated target, while
     * vertical drags were already applied as they moved.
     */
    protected void onGestureEnd(long duration, TouchType touchType) {
        if (duration <= CLICK_THRESHOLD_MS) {
            controlsShown = !controlsShown;
            if (controlsShown) {
                show();
            } else {
                hide();
            }
        } else if (touchType == TouchType.HORIZONTAL) {
            player.seekTo(seekStartPos);
        }
    }

    protected void onBrightnessChanged(float rate) {}

    /**
     * Pauses when playing, uses start when the player can start, and otherwise falls back to the
     * full play-button logic.
     */
    protected void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else if (player.canStart()) {
            player.start();
        } else {
            onPlayButtonClicked();
        }
    }

    protected void updateLastInteraction() {
        lastInteractionTime = System.currentTimeMillis();
    }

    public void setAutoHideTimeout(long timeout) {
        autoHideTimeout = timeout;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    protected void startAutoHide() {
        // Interrupts any earlier thread first, so the earlier loop ends at its next sleep instead
        // of running alongside the new one.
        cancelAutoHide();
        autoHideThread = new Thread(new AutoHideRunnable());
        autoHideThread.start();
    }

    /**
     * By player state: ready starts playback, idle prepares then starts, preparing shows a wait
     * message, anything else takes the error path.
     */
    protected void onPlayButtonClicked() {
        if (player.isReadyToPlay()) {
            player.startPlayback();
        } else if (player.isIdle()) {
            prepareAndPlay();
        } else if (player.isPreparing()) {
            ToastUtil.showShort("播放器正在准备中，请稍后...");
        } else {
            onPlayError();
        }
    }

    @Override
    public void onStart() {
        enabled = true;
        show();
        startAutoHide();
    }

    @Override
    public void onPause() {
        show();
    }

    @Override
    public void onUserActivity() {
        updateLastInteraction();
    }

    @Override
    public void onPlaybackResumed() {
        show();
    }

    @Override
    public void enable() {
        // Repeated calls do nothing, so the auto-hide thread is not restarted; onStart has no such
        // guard.
        if (enabled) {
            return;
        }

        enabled = true;
        show();
        startAutoHide();
    }

    @Override
    public void disable() {
        // While disabled the controls stay shown, auto-hide stops and onTouchEvent returns false
        // so touches pass through.
        enabled = false;
        cancelAutoHide();
        show();
    }

    @Override
    public void refreshTimeout() {
        updateLastInteraction();
    }

    @Override
    public void hide() {
        this.controlsShown = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops auto-hiding, then restores the system level saved on the first gesture if the
        // system path changed it, and automatic mode if it was switched to manual.
        cancelAutoHide();

        if (brightnessChanged) {
            VideoViewUtil.setSystemBrightness(getContext(), savedSystemValue);
        }
        if (autoBrightnessSaved) {
            VideoViewUtil.setBrightnessMode(getContext(), Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            beginTouch(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchStartX == UNSET_VALUE || touchStartY == UNSET_VALUE || touchDownTime == UNSET_VALUE) {
                return false;
            }

            // Early moves and moves closer together than MOVE_INTERVAL_MS are consumed without
            // effect, so the gesture stream is kept but throttled.
            if (System.currentTimeMillis() - touchDownTime < CLICK_THRESHOLD_MS) {
                return true;
            }

            if (System.currentTimeMillis() - lastMoveTime < MOVE_INTERVAL_MS) {
                return true;
            }

            trackTouch(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            endTouch();
        }

        return true;
    }

    @Override
    public void show() {
        this.controlsShown = true;
        updateLastInteraction();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        updateLastInteraction();
    }

    public boolean isLocked() {
        return locked;
    }

    public interface StateListener {
        void onPlayStateChanged(HlxMediaPlayer.State state);
    }
}

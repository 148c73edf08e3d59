/*
 * A video overlay view that inflates its own layout and keeps its controls in step with the player
 * callbacks and the mPlayer field it inherits from BaseVideoController. Lifecycle callbacks such
 * as onPrepared, onStarted, onBufferingStart and onError swap the play icon, toggle the loading
 * spinner and call show() or hide(). show() brings up the bottom bar with the draggable
 * seekTimeBar; hide() leaves only the thin, non-interactive progressTimeBar. Horizontal drags
 * become seeks. Full-screen changes, rotation requests and seek progress go to an optional
 * OnControllerListener, while muteByUser, rotation and firstStart carry state between calls.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.ResourceIds;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.utils.FormatUtils;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

import java.util.Locale;

public class ResourceVideoController extends BaseVideoController implements View.OnClickListener {

    /**
     * Sizes in dp for the full-screen, rotate and mute buttons. setFullScreen converts them to
     * pixels: the large size applies in full screen, the small one otherwise.
     */
    private static final int ICON_SIZE_LARGE = 32;
    private static final int ICON_SIZE_SMALL = 28;

    // center ui
    private LinearLayout seekInfoLayout;
    private ImageView seekIcon;
    private TextView seekPositionText;
    private TextView seekDurationText;
    private ProgressBar loadingBar;

    // core button(palying init,pause/play)
    private ImageView playButton;

    private LinearLayout playInitLayout;
    private TextView fileSizeText;

    // bottom bar
    private FrameLayout bottomBar;
    private ImageView fullScreenButton;
    private ImageView rotateButton;
    private ImageView muteButton;
    private TextView positionText;
    private TextView durationText;
    private DefaultTimeBar seekTimeBar;
    private DefaultTimeBar progressTimeBar;

    /**
     * Set once the user taps mute and never cleared here. From then on setFullScreen no longer
     * changes the mute state, so the user's choice survives full-screen switches.
     */
    private boolean muteByUser = false;

    private OnControllerListener listener;
    /**
     * Last angle sent to the listener. toggleRotation only ever alternates it between ROTATE_0 and
     * ROTATE_90.
     */
    private int rotation = 0;
    /**
     * Lets the first onStarted hide the controls once, so playback opens with only the thin
     * progress bar showing; later starts leave visibility alone.
     */
    private boolean firstStart = true;

    public ResourceVideoController(Context context) {
        super(context);
        init(context);
    }

    public ResourceVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come first because findViews looks the views up in this inflated layout,
        // and the two later steps dereference those views.
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.view_res_video_controller, this);
        findViews();
        initViewState();
        bindListeners();
    }

    private void findViews() {
        // center ui
        playButton = (ImageView) findViewById(ResourceIds.IdRes.vctrl_iv_play);
        loadingBar = (ProgressBar) findViewById(ResourceIds.IdRes.vctrl_pb_loading);
        seekInfoLayout = (LinearLayout) findViewById(ResourceIds.IdRes.vctrl_ll_seek_info);
        seekIcon = (ImageView) findViewById(ResourceIds.IdRes.vctrl_iv_seek_flag);
        seekPositionText = (TextView) findViewById(ResourceIds.IdRes.vctrl_tv_seek_postion);
        seekDurationText = (TextView) findViewById(ResourceIds.IdRes.vctrl_tv_seek_duration);

        // core button(palying init,pause/play)
        playInitLayout = (LinearLayout) findViewById(ResourceIds.IdRes.resvc_ll_play_init);

        fileSizeText = (TextView) findViewById(ResourceIds.IdRes.resvc_tv_file_size);

        // bottom bar
        bottomBar = (FrameLayout) findViewById(ResourceIds.IdRes.resvc_fl_bottom_bar);
        fullScreenButton = (ImageView) findViewById(ResourceIds.IdRes.resvc_iv_full_screen);
        rotateButton = (ImageView) findViewById(ResourceIds.IdRes.resvc_iv_rotate_screen);
        muteButton = (ImageView) findViewById(ResourceIds.IdRes.resvc_iv_mute);
        positionText = (TextView) findViewById(ResourceIds.IdRes.resvc_tv_postion);
        durationText = (TextView) findViewById(ResourceIds.IdRes.resvc_tv_duration);

        seekTimeBar = (DefaultTimeBar) findViewById(ResourceIds.IdRes.resvc_tb_seek_bar);
        progressTimeBar = (DefaultTimeBar) findViewById(ResourceIds.IdRes.resvc_tb_progress_bar);
    }

    private void initViewState() {
        // The thin bar only displays progress; disabling it leaves seekTimeBar as the one bar that
        // accepts drags.
        progressTimeBar.setEnabled(false);
        // Hidden until show() runs, which happens in onPrepared; before that, playInitLayout is
        // the start control.
        playButton.setVisibility(View.GONE);
    }

    private void bindListeners() {
        playInitLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        seekTimeBar.addListener(new TimeBarListener());
    }

    public void setControllerListener(OnControllerListener listener) {
        this.listener = listener;
    }

    public void setFileSize(long fileSize) {
        // Binary megabytes: 5,242,880 bytes gives 5.0, shown as "5.0M", and 0 bytes gives "0.0M".
        // The fixed locale keeps '.' as the decimal separator.
        double megaBytes = fileSize * 1.0 / 1024 / 1024;
        fileSizeText.setText(String.format(Locale.CHINA, "%.1fM", megaBytes));
    }

    public void setDurationText(long durationMs) {
        durationText.setText(FormatUtils.formatTime(durationMs));
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        super.setFullScreen(isFullScreen);

        // Entering full screen unmutes and leaving it mutes, unless the user has tapped mute. The
        // rotate button is only visible in full screen, and the full-screen button turns INVISIBLE
        // so it keeps its space in the bar.
        if (isFullScreen) {
            if (!muteByUser) {
                mPlayer.setMute(false);
            }
            rotateButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.INVISIBLE);
            playButton.getLayoutParams().width = DensityUtils.dipToPx(getContext(), 60);
            playButton.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 60);
            int largeIconSize = DensityUtils.dipToPx(getContext(), ICON_SIZE_LARGE);
            fullScreenButton.getLayoutParams().width = largeIconSize;
            fullScreenButton.getLayoutParams().height = largeIconSize;
            rotateButton.getLayoutParams().width = largeIconSize;
            rotateButton.getLayoutParams().height = largeIconSize;
            muteButton.getLayoutParams().width = largeIconSize;
            muteButton.getLayoutParams().height = largeIconSize;
        } else {
            if (!muteByUser) {
                mPlayer.setMute(true);
            }
            rotateButton.setVisibility(View.INVISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            playButton.getLayoutParams().width = DensityUtils.dipToPx(getContext(), 48);
            playButton.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 48);
            int smallIconSize = DensityUtils.dipToPx(getContext(), ICON_SIZE_SMALL);
            fullScreenButton.getLayoutParams().width = smallIconSize;
            fullScreenButton.getLayoutParams().height = smallIconSize;
            rotateButton.getLayoutParams().width = smallIconSize;
            rotateButton.getLayoutParams().height = smallIconSize;
            muteButton.getLayoutParams().width = smallIconSize;
            muteButton.getLayoutParams().height = smallIconSize;
        }

        // Runs after the views are resized, whether the call came from the full-screen button or
        // from outside.
        if (listener != null) {
            listener.onFullScreenChanged(isFullScreen);
        }
    }

    @Override
    protected void onScroll(float distanceX, float distanceY, TouchType type) {
        // Only the horizontal distance is used, so vertical drags do nothing in this controller.
        handleHorizontalScroll(distanceX);
    }

    @Override
    protected void onSeekEnd(long seekPosition, TouchType type) {
        // The base class always gets HORIZONTAL here, whatever gesture type was passed in.
        super.onSeekEnd(seekPosition, TouchType.HORIZONTAL);
        seekInfoLayout.setVisibility(View.GONE);

    }

    @Override
    protected void showSeekInfo(float seekPercent, boolean positive) {
        super.showSeekInfo(seekPercent, positive);
        seekInfoLayout.setVisibility(View.VISIBLE);
        // Target time is duration times percent: at 0.25 of a 200,000 ms video this shows the time
        // for 50,000 ms.
        seekPositionText.setText(FormatUtils.formatTime((long) (mPlayer.getDuration() * seekPercent)));
        seekIcon.setImageResource(positive ? ResourceIds.DrawableRes.ic_video_seek_forward : ResourceIds.DrawableRes.ic_video_seek_backward);
    }

    @Override
    public void onClick(View v) {
        // before playback has started only the init button reacts
        if (mIsStarted || v.getId() == ResourceIds.IdRes.resvc_ll_play_init) {
            if (v.getId() == ResourceIds.IdRes.resvc_ll_play_init) {
                startPlayback();
            } else if (v.getId() == ResourceIds.IdRes.vctrl_iv_play) {
                togglePlay();
            } else if (v.getId() == ResourceIds.IdRes.resvc_iv_full_screen) {
                // This button only enters full screen; no click in this class leaves it.
                setFullScreen(true);
            } else if (v.getId() == ResourceIds.IdRes.resvc_iv_rotate_screen) {
                toggleRotation();
            } else if (v.getId() == ResourceIds.IdRes.resvc_iv_mute) {
                // The flag is set before toggling, so later full-screen switches keep whatever
                // mute state results. The new state is the inverse of the player's current one.
                muteByUser = true;
                mPlayer.setMute(!mPlayer.isMute());
            }
        }
    }

    private void toggleRotation() {
        // Without a listener the angle stays unchanged, so rotation always matches what the
        // listener last received: 0, then 90, then 0 again.
        if (listener != null) {
            if (rotation == OnControllerListener.ROTATE_0) {
                rotation = OnControllerListener.ROTATE_90;
            } else {
                rotation = OnControllerListener.ROTATE_0;
            }
            listener.onRotate(rotation);
        }
    }

    @Override
    public void show() {
        super.show();
        // The init layout is hidden along with showing the rest, so the start button does not come
        // back after playback has been prepared.
        playButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        progressTimeBar.setVisibility(View.GONE);
        playInitLayout.setVisibility(View.GONE);
    }

    @Override
    public void hide() {
        super.hide();
        // The full controls and the thin bar are mutually exclusive; hide() is the exact reverse
        // of show() for everything except playInitLayout, which stays hidden in both.
        playInitLayout.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        progressTimeBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSeekProgress(float seekPercent) {
        // Uses the same percent-to-time mapping as showSeekInfo. Moving both bars and the position
        // text keeps them in agreement during a drag, and the listener receives the raw percent.
        long updatePosition = (long) (mPlayer.getDuration() * seekPercent);
        seekTimeBar.setPosition(updatePosition);
        progressTimeBar.setPosition(updatePosition);
        positionText.setText(FormatUtils.formatTime(updatePosition));

        if (listener != null) {
            listener.onProgress(seekPercent);
        }
    }

    @Override
    public void onBufferingUpdate(float bufferedPercent) {
        // Buffered fraction mapped to milliseconds: 0.5 of 120,000 ms marks 60,000 ms as buffered
        // on both bars.
        long updateBufferedPosition = (long) (mPlayer.getDuration() * bufferedPercent);
        seekTimeBar.setBufferedPosition(updateBufferedPosition);
        progressTimeBar.setBufferedPosition(updateBufferedPosition);
    }

    @Override
    public void setMuted(boolean muted) {
        // Only the icon changes here; the player's mute state is set through mPlayer elsewhere.
        if (muted) {
            muteButton.setImageResource(ResourceIds.DrawableRes.ic_video_mute);
        } else {
            muteButton.setImageResource(ResourceIds.DrawableRes.ic_video_volume);
        }
        refreshControllerState();
    }

    @Override
    public void onStarted() {
        super.onStarted();
        // The flag is cleared right after the first hide, so a resumed or restarted video does not
        // hide the controls again.
        if (firstStart) {
            hide();
            firstStart = false;
        }
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_pause);
    }

    @Override
    public void onPaused() {
        super.onPaused();
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_play);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_pause);
    }

    @Override
    public void onStopped() {
        // Does not call the superclass. It brings the controls back with the play icon so the user
        // can start again.
        show();
        loadingBar.setVisibility(View.GONE);
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_play);
    }

    @Override
    public void onEnded() {
        super.onEnded();
        loadingBar.setVisibility(View.GONE);
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_play);
    }

    @Override
    public void onBufferingStart() {
        loadingBar.setVisibility(View.VISIBLE);
        // hide() makes the thin bar visible, so it is hidden again straight after, leaving only
        // the spinner on screen.
        hide();
        progressTimeBar.setVisibility(View.GONE);
    }

    @Override
    public void onPrepared() {
        // The duration is pushed to both time texts and both bars before show(), so later
        // positions from onPositionUpdated map onto the right scale.
        long duration = mPlayer.getDuration();
        durationText.setText(FormatUtils.formatTime(duration));
        seekDurationText.setText(FormatUtils.formatTime(duration));
        seekTimeBar.setDuration(duration);
        progressTimeBar.setDuration(duration);
        loadingBar.setVisibility(View.GONE);
        show();
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onSeekStart() {
        super.onSeekStart();
        // This spinner is cleared by the next onPositionUpdated.
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionUpdated() {
        super.onPositionUpdated();
        // The current position drives both bars and the text. Clearing the spinner here ends the
        // loading display started by a seek or by buffering.
        long updatePosition = mPlayer.getCurrentPosition();
        seekTimeBar.setPosition(updatePosition);
        progressTimeBar.setPosition(updatePosition);
        positionText.setText(FormatUtils.formatTime(updatePosition));
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onIdle() {
        // Idle and error both return to visible controls with the play icon so playback can be
        // started again.
        show();
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_play);
    }

    @Override
    public void onError() {
        show();
        playButton.setImageResource(ResourceIds.DrawableRes.ic_video_play);
        loadingBar.setVisibility(View.GONE);
    }

    public interface OnControllerListener {

        /**
         * Angles in degrees; this controller only ever sends ROTATE_0 and ROTATE_90.
         */
        int ROTATE_0 = 0;
        int ROTATE_90 = 90;
        int ROTATE_180 = 180;
        int ROTATE_270 = 270;

        void onFullScreenChanged(boolean isFullScreen);

        void onRotate(@Rotation int rotation);

        /**
         * Receives the same fraction of the duration that onSeekProgress used to position the
         * bars.
         */
        void onProgress(float seekPercent);

        @interface Rotation {
        }
    }
}

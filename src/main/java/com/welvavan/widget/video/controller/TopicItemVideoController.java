/*
 * Compact video controls overlay: a play button, a mute button, a time-left label, a loading
 * spinner, a logo button that shows a fixed short toast, and four corner images tinted with a
 * given color. Player callbacks such as onPrepared, onUserActivity, onSeekStart and onCompleted
 * each update the icons, the spinner and the label. The duration field is filled by onPrepared or
 * setDuration. setVolume and onUserActivity share it to turn a position into time left. Clicks and
 * short touches are passed to an optional PlayerControlListener.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.welvavan.bbs.R;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.VideoViewUtil;

/**
 * Acts as its own click listener, so one onClick handles all three clickable views by branching on
 * view id.
 */
public class TopicItemVideoController extends BaseVideoController implements View.OnClickListener {

    private ImageView playButton;
    private ProgressBar loadingBar;
    private TextView durationText;
    private ImageView muteButton;
    /**
     * Stays 0 until onPrepared or setDuration runs. With 0, both setVolume and onUserActivity show
     * a time of 0.
     */
    private long duration;
    private ImageButton cdnLogoButton;

    /**
     * Optional: every call into it is guarded by a null check, so events are dropped while none is
     * set.
     */
    private PlayerControlListener listener;

    /**
     * onProgress comes from setVolume, onReset from a short touch during playback, onSeekFinished
     * from disable, and onMuteToggled and onPlayClicked from button clicks.
     */
    public interface PlayerControlListener {
        public void onProgress(float fraction);
        public void onReset();
        public void onSeekFinished();
        public void onMuteToggled(boolean muted);
        public void onPlayClicked();
    }

    /**
     * Must run after inflation, because findViewById only finds children already added to this
     * view.
     */
    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.tpivc_iv_play);
        loadingBar = (ProgressBar) findViewById(R.id.tpivc_pb_loading);
        muteButton = (ImageView) findViewById(R.id.tpivc_iv_mute);
        durationText = (TextView) findViewById(R.id.tpivc_tv_duration);
        cdnLogoButton = findViewById(R.id.imb_free_cdn_logo);
    }

    /**
     * Order matters: tintCornerImages needs the inflated layout, and setClickListeners
     * dereferences the bound fields. Moving either step before inflation and binding would throw
     * NullPointerException.
     */
    private void init(Context context, @ColorInt int primaryColor) {
        LayoutInflater.from(context).inflate(R.layout.view_topic_item_video_controller, this);
        bindViews();
        tintCornerImages(primaryColor);
        setClickListeners();
    }

    /**
     * The color is not stored; it only tints the corner images once, so changing it later needs
     * another tintCornerImages call.
     */
    public TopicItemVideoController(Context context, @ColorInt int primaryColor) {
        super(context);
        init(context, primaryColor);
    }

    public TopicItemVideoController(Context context, AttributeSet attrs, @ColorInt int primaryColor) {
        super(context, attrs);
        init(context, primaryColor);
    }

    private void setClickListeners() {
        playButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        cdnLogoButton.setOnClickListener(this);
    }

    @Override
    protected void onGesture(float dx, float dy, TouchType type) {
    }

    @Override
    protected void onGestureEnd(long pos, TouchType type) {
        // Whatever gesture ended, the base class is told NONE.
        super.onGestureEnd(pos, TouchType.NONE);
        // A short touch while playing is passed on to the listener.
        if (pos <= 200L && listener != null) {
            // Both checks must pass. For example, pos 200 while playing fires onReset, but pos 201
            // or a paused player does not.
            if (player.isPlaying()) {
                listener.onReset();
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden logo takes no layout space.
     */
    public void setCdnLogoVisible(boolean showCdnLogo) {
        cdnLogoButton.setVisibility(showCdnLogo ? VISIBLE : GONE);
    }

    /**
     * Lets a caller show a length before preparation; onPrepared later overwrites both the field
     * and the label with the player's value.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        durationText.setText(VideoViewUtil.formatTime(duration));
    }

    public void setControlListener(PlayerControlListener listener) {
        this.listener = listener;
    }

    /**
     * Looks the four views up on each call, so it only works after inflation. Each call tints
     * whatever drawable the image currently holds, including one tinted by an earlier call.
     */
    public void tintCornerImages(@ColorInt int primaryColor) {
        ImageView ltRadius = (ImageView) findViewById(R.id.tpivc_iv_lt_radius);
        ImageView rtRadius = (ImageView) findViewById(R.id.tpivc_iv_rt_radius);
        ImageView lbRadius = (ImageView) findViewById(R.id.tpivc_iv_lb_radius);
        ImageView rbRadius = (ImageView) findViewById(R.id.tpivc_iv_rb_radius);

        ltRadius.setImageDrawable(DrawableUtils.tintDrawable(ltRadius.getDrawable(), primaryColor));
        rtRadius.setImageDrawable(DrawableUtils.tintDrawable(rtRadius.getDrawable(), primaryColor));
        lbRadius.setImageDrawable(DrawableUtils.tintDrawable(lbRadius.getDrawable(), primaryColor));
        rbRadius.setImageDrawable(DrawableUtils.tintDrawable(rbRadius.getDrawable(), primaryColor));
    }

    @Override
    public void setVolume(float volume) {
        // Treats the argument as a fraction of the length and shows time left. For example,
        // duration 60000 with 0.25 gives 60000 - 15000 = 45000. The clamps keep a fraction of 1.5
        // at 0 and a fraction of -0.5 at 60000.
        long newPos = (long) (duration - duration*volume);
        newPos = Math.min(newPos, duration);
        newPos = Math.max(newPos, 0);
        durationText.setText(VideoViewUtil.formatTime(newPos));
        // The listener receives the raw argument, not the clamped value.
        if (listener != null) {
            listener.onProgress(volume);
        }
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    @Override
    public void onPause() {
        super.onPause();
        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    @Override
    public void onUserActivity() {
        super.onUserActivity();

        // Time left from the live position: duration 90000 at position 30000 shows 60000. A
        // position past the end shows 0.
        long newPos = duration - player.getCurrentPosition();
        newPos = Math.min(newPos, duration);
        newPos = Math.max(newPos, 0);
        durationText.setText(VideoViewUtil.formatTime(newPos));
        // Clears the spinner on every activity update, overriding an earlier showLoading, reset or
        // refreshTimeout.
        loadingBar.setVisibility(GONE);
    }

    /**
     * Buffering progress is ignored; this controller has no bar to show it.
     */
    @Override
    public void onBufferingUpdate(float n) {
    }

    @Override
    public void onSeekStart() {
        show();
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onSeekEnd() {
        // The spinner is set first and stays visible, because hide only touches the play, time and
        // mute views.
        loadingBar.setVisibility(VISIBLE);
        hide();
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void setControlsLocked(boolean locked) {
        // The icon follows the locked flag, while onClick's mute toggle reads the player's own
        // state.
        muteButton.setImageResource(locked ? R.drawable.ic_video_mute : R.drawable.ic_video_volume);
        updateLastInteraction();
    }

    @Override
    public void disable() {
        super.disable();
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.drawable.ic_video_play);

        if (listener != null) {
            // Sent after the spinner and icon are reset.
            listener.onSeekFinished();
        }
    }

    @Override
    public void refreshTimeout() {
        super.refreshTimeout();
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // Only shows the spinner; icons, label and control visibility are left as they were.
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Hides only the three controls; the spinner, logo and corner images keep their
        // visibility.
        super.hide();
        playButton.setVisibility(GONE);
        durationText.setVisibility(GONE);
        muteButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tpivc_iv_play) {
            // The play branch toggles playback before notifying the listener.
            togglePlayPause();
            if (listener != null) {
                listener.onPlayClicked();
            }
        } else if (v.getId() == R.id.tpivc_iv_mute) {
            // The listener gets the mute state read back from the player after the flip, not the
            // value this code computed.
            player.setMuted(!player.isMuted());
            if (listener != null) {
                listener.onMuteToggled(player.isMuted());
            }
        } else if (v.getId() == R.id.imb_free_cdn_logo) {
            // Only shows a toast; playback is not touched.
            ToastUtil.showShortWithContext(getContext(), "免流生效中");
        }
    }

    @Override
    public void onCompleted() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onError() {
        // Like onCompleted, but also clears the spinner.
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        // Caches the player's length for later time-left math, then shows the controls with the
        // spinner cleared.
        duration = player.getDuration();
        durationText.setText(VideoViewUtil.formatTime(duration));
        loadingBar.setVisibility(GONE);
        show();
    }

    @Override
    public void show() {
        // Counterpart of hide: base class first, then the same three views back to VISIBLE.
        super.show();
        playButton.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
        muteButton.setVisibility(VISIBLE);
    }
}

/*
 * Video controller overlay that inflates its own layout, binds the views and hooks the play,
 * full-screen and mute buttons. It then reflects playback events on one play icon, two time bars,
 * time texts and the seek, volume and brightness gesture panels. show() swaps the slim progress
 * bar for the play button and bottom bar, and hide() does the reverse. The mute button flips the
 * player's muted flag directly, while setControlsLocked chooses the mute or volume icon. Only
 * full-screen changes reach the optional FullScreenListener. The loading, reset and seek-end
 * callbacks have empty bodies here.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

public class IjkVideoController extends BaseVideoController implements View.OnClickListener {

    private ImageView playButton;

    private LinearLayout seekInfoLayout;
    private ImageView seekFlagImage;
    private TextView seekPositionText;
    private TextView seekDurationText;

    private LinearLayout brightnessLayout;
    private ProgressBar brightnessBar;
    private LinearLayout volumeLayout;
    private ProgressBar volumeBar;

    private RelativeLayout bottomBar;
    private DefaultTimeBar seekBar;
    private DefaultTimeBar progressBar;
    private TextView positionText;
    private TextView durationText;
    private ImageView fullScreenButton;
    private ImageView muteButton;

    /**
     * Notified only from setLocked, and checked for null there, so it may stay unset.
     */
    private FullScreenListener listener;

    public IjkVideoController(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.vctrl_iv_play);

        seekInfoLayout = (LinearLayout) findViewById(R.id.vctrl_ll_seek_info);
        seekFlagImage = (ImageView) findViewById(R.id.vctrl_iv_seek_flag);
        seekPositionText = (TextView) findViewById(R.id.vctrl_tv_seek_postion);
        seekDurationText = (TextView) findViewById(R.id.vctrl_tv_seek_duration);

        brightnessLayout = (LinearLayout) findViewById(R.id.vctrl_ll_brightness);
        brightnessBar = (ProgressBar) findViewById(R.id.vctrl_pb_brightness);
        volumeLayout = (LinearLayout) findViewById(R.id.vctrl_ll_volume);
        volumeBar = (ProgressBar) findViewById(R.id.vctrl_pb_volume);

        bottomBar = (RelativeLayout) findViewById(R.id.ijkvc_rl_bottom_bar);
        fullScreenButton = (ImageView) findViewById(R.id.ijkvc_iv_full_screen);
        muteButton = (ImageView) findViewById(R.id.ijkvc_iv_mute);
        positionText = (TextView) findViewById(R.id.ijkvc_tv_postion);
        durationText = (TextView) findViewById(R.id.ijkvc_tv_duration);
        seekBar = (DefaultTimeBar) findViewById(R.id.ijkvc_tb_seek_bar);
        progressBar = (DefaultTimeBar) findViewById(R.id.ijkvc_tb_progress_bar);
    }

    private void init(Context context) {
        // Inflation must come first so that bindViews can find the child views that setListeners
        // then uses.
        LayoutInflater.from(context).inflate(R.layout.view_ijk_video_controller, this);
        bindViews();
        setListeners();
    }

    private void setListeners() {
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        seekBar.addListener(new SeekHandler());
        // Only the seek bar gets a SeekHandler. The progress bar is disabled and is moved by this
        // class's setPosition and setBufferedPosition calls alone.
        progressBar.setEnabled(false);
    }

    @Override
    protected void onGestureEnd(long currentPosition, TouchType type) {
        super.onGestureEnd(currentPosition, type);
        // Hides every gesture panel, whichever one the finished gesture showed.
        seekInfoLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onVolumeChanged(float newVolume) {
        super.onVolumeChanged(newVolume);
        volumeLayout.setVisibility(View.VISIBLE);
        // The fraction is scaled to the bar's 0 to 100 range with truncation, so 0.5 gives 50.
        volumeBar.setProgress((int) (newVolume * 100));
    }

    @Override
    protected void onProgressChanged(float delta, boolean seekForward) {
        super.onProgressChanged(delta, seekForward);
        // delta scales the duration: 0.1 of a 600,000 ms video previews 60,000 ms.
        long currentPosition = (long) (delta * player.getDuration());
        seekInfoLayout.setVisibility(View.VISIBLE);
        seekPositionText.setText(VideoViewUtil.formatTime(currentPosition));
        seekFlagImage.setImageResource(seekForward ? R.drawable.ic_video_seek_forward
                : R.drawable.ic_video_seek_backward);
    }

    @Override
    protected void onBrightnessChanged(float newBrightness) {
        super.onBrightnessChanged(newBrightness);
        brightnessLayout.setVisibility(View.VISIBLE);
        brightnessBar.setProgress((int) (newBrightness * 100));
    }

    public void setDuration(long duration) {
        // One hour is 3,600,000 ms. Shorter durations also reset the position text to a formatted
        // zero, and longer ones leave it unchanged.
        if (duration < 60 * 60 * 1000) {
            positionText.setText(VideoViewUtil.formatTime(0));
        }
        durationText.setText(VideoViewUtil.formatTime(duration));
    }

    public void setListener(FullScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(float progress) {
        // progress is a fraction of the duration: 0.25 of 400,000 ms moves both bars and the
        // position text to 100,000 ms. Unlike the listener-based seek elsewhere, no callback is
        // raised.
        long currentPosition = (long) (progress * player.getDuration());
        seekBar.setPosition(currentPosition);
        progressBar.setPosition(currentPosition);
        positionText.setText(VideoViewUtil.formatTime(currentPosition));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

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
        // Aligns both time bars and the position text with the player's current position.
        long currentPosition = player.getCurrentPosition();
        seekBar.setPosition(currentPosition);
        progressBar.setPosition(currentPosition);
        positionText.setText(VideoViewUtil.formatTime(player.getCurrentPosition()));
    }

    @Override
    public void onSeekStart() {
        // Reveals the controls and puts the play drawable on the button.
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onSeekEnd() {
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void setControlsLocked(boolean locked) {
        // The flag chooses the mute icon when true and the volume icon when false. Either way the
        // change counts as a user interaction.
        if (locked) {
            muteButton.setImageResource(R.drawable.ic_video_mute);
        } else {
            muteButton.setImageResource(R.drawable.ic_video_volume);
        }
        updateLastInteraction();
    }

    @Override
    public void disable() {
        super.disable();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void reset() {
    }

    @Override
    public void hide() {
        super.hide();
        // Collapses to the slim progress bar without any listener callback.
        playButton.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingUpdate(float percent) {
        // percent is treated as a fraction: 0.3 of a 500,000 ms video marks 150,000 ms buffered on
        // both bars.
        long duration = (long) (player.getDuration() * percent);
        seekBar.setBufferedPosition(duration);
        progressBar.setBufferedPosition(duration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vctrl_iv_play) {
            togglePlayPause();
        } else if (v.getId() == R.id.ijkvc_iv_full_screen) {
            setLocked(!locked);
        } else if (v.getId() == R.id.ijkvc_iv_mute) {
            // Inverts the player's current muted state. The mute icon is not touched here; only
            // setControlsLocked sets it.
            player.setMuted(!player.isMuted());
        }
    }

    @Override
    public void onCompleted() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onError() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onPrepared() {
        // Shows the controls right away, with no network check. It then gives the duration to both
        // duration texts and both time bars, but leaves the position text as it was.
        show();
        durationText.setText(VideoViewUtil.formatTime(player.getDuration()));
        seekDurationText.setText(VideoViewUtil.formatTime(player.getDuration()));
        seekBar.setDuration(player.getDuration());
        progressBar.setDuration(player.getDuration());
    }

    @Override
    public void show() {
        super.show();
        playButton.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setLocked(boolean locked) {
        // After the base class stores the flag, the listener is told before the full-screen icon
        // switches between its quit and enter drawables.
        super.setLocked(locked);
        if (listener != null) {
            listener.onFullScreenChanged(locked);
        }
        fullScreenButton.setImageResource(locked ? R.drawable.icon_video_play_quit_full_screen
                : R.drawable.icon_video_play_full_screen);
    }

    /**
     * Receives the locked flag from setLocked as the full-screen state.
     */
    public interface FullScreenListener {

        void onFullScreenChanged(boolean fullScreen);
    }
}

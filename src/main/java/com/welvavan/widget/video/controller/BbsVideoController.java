/*
 * Video controller overlay that inflates its layout, binds its child views, and turns playback
 * events from the base controller into play icons, time texts, two time bars and feedback panels
 * for seek, volume and brightness gestures. The constructors run inflation, view binding, initial
 * state and listener setup in that order, because each later step reads fields the earlier ones
 * filled. show() and hide() switch between the full controls (play button, bottom bar) and the
 * slim progress bar, and report each switch to the optional ControllerListener. Off wifi, the
 * controls start hidden behind a data-usage notice until the play text is tapped, which sets
 * enabled so that onPrepared stops hiding them.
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

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

import java.util.Locale;

public class BbsVideoController extends BaseVideoController implements View.OnClickListener {

    private ImageView playButton;
    private ProgressBar loadingBar;

    private LinearLayout seekInfoLayout;
    private ImageView seekFlagImage;
    private TextView seekPositionText;
    private TextView seekDurationText;

    private LinearLayout volumeLayout;
    private ProgressBar volumeBar;
    private LinearLayout brightnessLayout;
    private ProgressBar brightnessBar;

    private View dataUsageLayout;
    private TextView dataUsageText;
    private TextView playText;

    private TextView cdnActivateText;
    private RelativeLayout bottomBar;
    private DefaultTimeBar seekBar;
    private DefaultTimeBar progressBar;
    private ImageView bottomPlayButton;
    private TextView positionText;
    private TextView durationText;
    private ImageView fullScreenButton;
    private ImageView downloadButton;
    private ImageView shareButton;

    /**
     * Optional receiver of seek, full-screen, download, share and visibility events. Every call
     * site checks it for null, so leaving it unset just drops those events.
     */
    private ControllerListener listener;

    public BbsVideoController(Context context) {
        super(context);
        init(context);
    }

    public BbsVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void bindViews() {
        playButton = (ImageView) findViewById(R.id.vctrl_iv_play);
        loadingBar = (ProgressBar) findViewById(R.id.vctrl_pb_loading);

        seekInfoLayout = (LinearLayout) findViewById(R.id.vctrl_ll_seek_info);
        seekFlagImage = (ImageView) findViewById(R.id.vctrl_iv_seek_flag);
        seekPositionText = (TextView) findViewById(R.id.vctrl_tv_seek_postion);
        seekDurationText = (TextView) findViewById(R.id.vctrl_tv_seek_duration);

        volumeLayout = (LinearLayout) findViewById(R.id.vctrl_ll_volume);
        volumeBar = (ProgressBar) findViewById(R.id.vctrl_pb_volume);
        brightnessLayout = (LinearLayout) findViewById(R.id.vctrl_ll_brightness);
        brightnessBar = (ProgressBar) findViewById(R.id.vctrl_pb_brightness);

        dataUsageLayout = findViewById(R.id.bbsvc_ll_data_usage);
        dataUsageText = (TextView) findViewById(R.id.bbsvc_tv_data_usage);
        playText = (TextView) findViewById(R.id.bbsvc_tv_play);
        cdnActivateText = (TextView) findViewById(R.id.bbsvc_tv_free_cdn_activate);

        bottomBar = (RelativeLayout) findViewById(R.id.bbsvc_rl_bottom_bar);
        bottomPlayButton = (ImageView) findViewById(R.id.bbsvc_iv_play_bottom);
        fullScreenButton = (ImageView) findViewById(R.id.bbsvc_iv_full_screen);
        downloadButton = (ImageView) findViewById(R.id.bbsvc_iv_download);
        shareButton = (ImageView) findViewById(R.id.bbsvc_iv_share);
        positionText = (TextView) findViewById(R.id.bbsvc_tv_postion);
        durationText = (TextView) findViewById(R.id.bbsvc_tv_duration);
        seekBar = (DefaultTimeBar) findViewById(R.id.bbsvc_tb_seek_bar);
        progressBar = (DefaultTimeBar) findViewById(R.id.bbsvc_tb_progress_bar);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout as children, so findViewById in
        // bindViews can resolve them. bindViews must run before setupInitialState and
        // setListeners, which dereference the bound fields.
        LayoutInflater.from(context).inflate(R.layout.view_bbs_video_controller, this);
        bindViews();
        setupInitialState();
        setListeners();
    }

    private void setupInitialState() {
        // Only the seek bar gets a SeekHandler in setListeners. The progress bar is disabled and
        // is moved only by the setPosition and setBufferedPosition calls in this class.
        progressBar.setEnabled(false);
        // Off wifi, hide the controls and show the data usage notice first
        if (!NetworkUtils.isWifiConnected(getContext())) {
            hide();
            dataUsageLayout.setVisibility(View.VISIBLE);
        }

        final KingCardToggle profile = UserDataManager.getInstance()
                .getKingCardToggle();
        // A missing toggle profile counts as false, so the activation text stays GONE. The flag is
        // read once at construction and is not refreshed anywhere in this class.
        final boolean showButton = (profile == null) ? false : profile.isOpenCdnActivation();
        cdnActivateText.setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    private void setListeners() {
        playButton.setOnClickListener(this);
        playText.setOnClickListener(this);
        cdnActivateText.setOnClickListener(this);
        bottomPlayButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        seekBar.addListener(new SeekHandler());
    }

    @Override
    protected void onGestureEnd(long currentPosition, TouchType type) {
        // Once the base class has handled the finished gesture, all three feedback panels are
        // hidden, whichever of them the gesture used.
        super.onGestureEnd(currentPosition, type);
        seekInfoLayout.setVisibility(View.GONE);
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onVolumeChanged(float newVolume) {
        super.onVolumeChanged(newVolume);
        volumeLayout.setVisibility(View.VISIBLE);
        // The volume arrives as a fraction and the bar is scaled to 0 to 100, so 0.37 gives
        // progress 37. The cast truncates, so 0.999 gives 99.
        volumeBar.setProgress((int) (newVolume * 100));
    }

    @Override
    protected void onProgressChanged(float delta, boolean seekForward) {
        super.onProgressChanged(delta, seekForward);
        // delta is taken as a fraction of the total length: for delta 0.25 and a 200,000 ms video,
        // the preview shows 50,000 ms. The flag icon follows seekForward.
        long currentPosition = (long) (delta * player.getDuration());
        seekPositionText.setText(VideoViewUtil.formatTime(currentPosition));
        seekInfoLayout.setVisibility(View.VISIBLE);
        seekFlagImage.setImageResource(seekForward ? R.drawable.ic_video_seek_forward
                : R.drawable.ic_video_seek_backward);
    }

    @Override
    protected void onBrightnessChanged(float newBrightness) {
        super.onBrightnessChanged(newBrightness);
        brightnessLayout.setVisibility(View.VISIBLE);
        brightnessBar.setProgress((int) (newBrightness * 100));
    }

    /**
     * Overridden with an empty body, so calls through this class change nothing on screen.
     */
    @Override
    public void setControlsLocked(boolean locked) {
    }

    public void setDuration(long duration) {
        // 60 * 60 * 1000 is one hour in milliseconds. The position text is reset to a formatted
        // zero only for shorter videos, so a 90-minute duration updates just the duration text.
        if (duration < 60 * 60 * 1000) {
            positionText.setText(VideoViewUtil.formatTime(0));
        }
        durationText.setText(VideoViewUtil.formatTime(duration));
    }

    public void setDataUsage(long dataUsage) {
        dataUsageText.setText(
                String.format(Locale.CHINA, "当前为非wifi网络，播放需要约%.1fM流量", dataUsage * 1.0 / 1024 / 1024));
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(float progress) {
        // Treats progress as a fraction of the duration: 0.5 of a 120,000 ms video puts both time
        // bars and the position text at 60,000 ms. The listener then gets the same fraction
        // through onSeek.
        long currentPosition = (long) (player.getDuration() * progress);
        seekBar.setPosition(currentPosition);
        progressBar.setPosition(currentPosition);
        positionText.setText(VideoViewUtil.formatTime(currentPosition));

        if (listener != null) {
            listener.onSeek(progress);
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
        // Each icon change in this class sets the centre and bottom play buttons together, so the
        // two always show matching drawables.
        playButton.setImageResource(R.drawable.ic_video_pause);
        bottomPlayButton.setImageResource(R.drawable.ic_video_pause_bottom);
    }

    @Override
    public void onPause() {
        super.onPause();
        playButton.setImageResource(R.drawable.ic_video_pause);
        bottomPlayButton.setImageResource(R.drawable.ic_video_pause_bottom);
    }

    @Override
    public void onUserActivity() {
        super.onUserActivity();
        // Syncs both time bars and the position text to the player's current position, and clears
        // the loading spinner.
        long currentPosition = player.getCurrentPosition();
        seekBar.setPosition(currentPosition);
        progressBar.setPosition(currentPosition);
        positionText.setText(VideoViewUtil.formatTime(currentPosition));
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onSeekStart() {
        // Shows the full controls and switches both buttons to their play drawables, with the
        // spinner hidden.
        show();
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
        bottomPlayButton.setImageResource(R.drawable.ic_video_play_bottom);
    }

    @Override
    public void onSeekEnd() {
        // Shows the spinner and collapses the controls. hide() also sets the play button and data
        // notice GONE, after notifying the listener.
        loadingBar.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        dataUsageLayout.setVisibility(GONE);
        hide();
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
        bottomPlayButton.setImageResource(R.drawable.ic_video_play_bottom);
    }

    @Override
    public void disable() {
        super.disable();
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
        bottomPlayButton.setImageResource(R.drawable.ic_video_play_bottom);
    }

    @Override
    public void refreshTimeout() {
        super.refreshTimeout();
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // Shows only the spinner and does not call the base reset.
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // After the base hide and a false visibility callback, the view collapses to its slim
        // form: the play button, bottom bar and data notice go, and the progress bar appears. hide
        // always sets the data notice GONE, so setupInitialState and onPrepared set it VISIBLE
        // after calling hide.
        super.hide();
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
        playButton.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        dataUsageLayout.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onBufferingUpdate(float percent) {
        // The buffered mark is the duration times percent, so percent acts as a fraction: 0.4 on a
        // 300,000 ms video marks 120,000 ms on both bars.
        long duration = (long) (player.getDuration() * percent);
        seekBar.setBufferedPosition(duration);
        progressBar.setBufferedPosition(duration);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bbsvc_tv_free_cdn_activate) {
            Navigator.openFreeCdnActivation(getContext());
        } else if (v.getId() == R.id.bbsvc_tv_play) {
            // Setting enabled makes onPrepared skip its off-wifi branch that hides the controls.
            // The following show() then clears the data notice.
            enabled = true;
            onPlayButtonClicked();
            show();
        } else if (v.getId() == R.id.vctrl_iv_play || v.getId() == R.id.bbsvc_iv_play_bottom) {
            // The centre and bottom play buttons share one toggle.
            togglePlayPause();
        } else if (v.getId() == R.id.bbsvc_iv_full_screen) {
            // The full-screen button flips the locked flag through setLocked, which resizes the
            // play button and informs the listener.
            setLocked(!locked);
        } else if (v.getId() == R.id.bbsvc_iv_download) {
            if (listener != null) {
                listener.onDownload();
            }
        } else if (v.getId() == R.id.bbsvc_iv_share) {
            if (listener != null) {
                listener.onShare();
            }
        }
    }

    @Override
    public void onCompleted() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
        bottomPlayButton.setImageResource(R.drawable.ic_video_play_bottom);
    }

    @Override
    public void onError() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
        bottomPlayButton.setImageResource(R.drawable.ic_video_play_bottom);
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        loadingBar.setVisibility(GONE);
        // The controls go behind the data notice only while enabled is unset and the device is off
        // wifi. Otherwise only the play button is made visible, and the bottom bar keeps its
        // state.
        if (!enabled && !NetworkUtils.isWifiConnected(getContext())) {
            hide();
            dataUsageLayout.setVisibility(VISIBLE);
        } else {
            playButton.setVisibility(VISIBLE);
        }

        long duration = player.getDuration();
        // This uses the same under-one-hour rule as setDuration. The duration then goes to both
        // duration texts and both time bars, so that later positions and buffer marks scale
        // against it.
        if (duration < 60 * 60 * 1000) {
            positionText.setText(VideoViewUtil.formatTime(0));
        }
        durationText.setText(VideoViewUtil.formatTime(duration));
        seekDurationText.setText(VideoViewUtil.formatTime(duration));

        seekBar.setDuration(duration);
        progressBar.setDuration(duration);
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void show() {
        // The inverse of hide: it sends a true visibility callback, shows the play button and
        // bottom bar, and removes the data notice and progress bar.
        super.show();
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        playButton.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        dataUsageLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void setLocked(boolean locked) {
        // true enlarges the play button to 60 dp square and shows the quit-full-screen icon. false
        // restores 48 dp and the enter icon. The listener receives the same flag through
        // onFullScreenChanged.
        super.setLocked(locked);
        if (locked) {
            playButton.getLayoutParams().width = DisplayUtils.dipToPx(getContext(), 60);
            playButton.getLayoutParams().height = DisplayUtils.dipToPx(getContext(), 60);
            fullScreenButton.setImageResource(R.drawable.icon_video_play_quit_full_screen);
        } else {
            playButton.getLayoutParams().width = DisplayUtils.dipToPx(getContext(), 48);
            playButton.getLayoutParams().height = DisplayUtils.dipToPx(getContext(), 48);
            fullScreenButton.setImageResource(R.drawable.icon_video_play_full_screen);
        }
        if (listener != null) {
            listener.onFullScreenChanged(locked);
        }
    }

    /**
     * onSeek gets the fraction passed to setVolume, and onFullScreenChanged gets the locked flag.
     * onVisibilityChanged gets true from show and false from hide.
     */
    public interface ControllerListener {

        void onSeek(float progress);

        void onFullScreenChanged(boolean fullScreen);

        void onDownload();

        void onShare();

        void onVisibilityChanged(boolean isVisible);
    }
}

/*
 * Drives a resource player overlay that enters full-screen instead of leaving it. It uses the same
 * layout, view lookups and show/hide state swap as the full-screen controller. A click on the
 * full-screen button calls setLocked(true), and setLocked forwards the flag to
 * SmallControlListener.onScreenModeChanged so the host can change modes. Player callbacks update
 * icons, the spinner and both time bars. setVolume and onUserActivity keep the bars and the
 * position label at one millisecond position.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

/**
 * Button sizes come from the layout here; initViewState resizes nothing.
 */
public class ResourceSmallVideoController extends BaseVideoController implements View.OnClickListener {

    /** 播放控制回调 */
    public interface SmallControlListener {

        /** 播放进度更新 */
        void onProgress(float progress);

        /** 静音按钮被点击 */
        void onMuteClick();

        /** 切换全屏状态 */
        void onScreenModeChanged(boolean fullScreen);
    }

    /** 播放按钮 */
    private ImageView playButton;

    /** 加载条 */
    private ProgressBar loadingBar;

    /** CDN logo */
    private ImageButton cdnLogo;

    /** 手势操作信息布局 */
    private LinearLayout seekInfoLayout;

    /** 手势操作信息：滑动方向 */
    private ImageView seekFlag;

    /** 手势操作信息：移动到的位置 */
    private TextView seekPosition;

    /** 手势操作信息：总时长 */
    private TextView seekDuration;

    /** 底部控制栏 */
    private FrameLayout bottomBar;

    /** 全屏 */
    private ImageView fullScreenButton;

    /** 静音 */
    private ImageView muteButton;

    /** 当前播放进度 */
    private TextView positionText;

    /** 视频总时长 */
    private TextView durationText;

    /** 可拖动的进度条 */
    private DefaultTimeBar seekBar;

    /** 普通进度条 */
    private DefaultTimeBar progressBar;

    /** 关闭按钮 */
    private Button closeButton;

    /** 旋转屏幕按钮 */
    private ImageView rotateButton;

    /**
     * The listener may stay null, and each call site checks for null first.
     */
    private SmallControlListener listener;

    private static final int iconSize = 28;

    /**
     * Starts true so that only the first onStart collapses the controls; onStart clears it.
     */
    private boolean firstPlay = true;

    /**
     * Both constructors end with init, so every view field exists before a player callback can use
     * it.
     */
    public ResourceSmallVideoController(Context context) {
        super(context);
        init(context);
    }

    public ResourceSmallVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * These lookups need the inflated layout; called before inflation, every field would be null.
     */
    private void findViews() {
        closeButton = (Button) findViewById(R.id.tpvc_btn_close);
        playButton = (ImageView) findViewById(R.id.vctrl_iv_play);
        loadingBar = (ProgressBar) findViewById(R.id.vctrl_pb_loading);
        seekInfoLayout = (LinearLayout) findViewById(R.id.vctrl_ll_seek_info);
        seekFlag = (ImageView) findViewById(R.id.vctrl_iv_seek_flag);
        seekPosition = (TextView) findViewById(R.id.vctrl_tv_seek_postion);
        seekDuration = (TextView) findViewById(R.id.vctrl_tv_seek_duration);
        bottomBar = (FrameLayout) findViewById(R.id.resvc_fl_bottom_bar);
        fullScreenButton = (ImageView) findViewById(R.id.resvc_iv_full_screen);
        rotateButton = (ImageView) findViewById(R.id.resvc_iv_rotate_screen);
        muteButton = (ImageView) findViewById(R.id.resvc_iv_mute);
        positionText = (TextView) findViewById(R.id.resvc_tv_postion);
        durationText = (TextView) findViewById(R.id.resvc_tv_duration);
        seekBar = (DefaultTimeBar) findViewById(R.id.resvc_tb_seek_bar);
        progressBar = (DefaultTimeBar) findViewById(R.id.resvc_tb_progress_bar);
        cdnLogo = (ImageButton) findViewById(R.id.imb_free_cdn_logo);
    }

    private void init(Context context) {
        // Inflates into this view itself, so the following lookups, state setup and listener
        // wiring can find the children; each step reads fields the previous one set.
        LayoutInflater.from(context).inflate(R.layout.view_res_video_controller, this);
        findViews();
        initViewState();
        initListeners();
    }

    private void initViewState() {
        // The thin bar only displays progress; seeking goes through seekBar and its SeekHandler.
        progressBar.setEnabled(false);
        playButton.setVisibility(View.GONE);
    }

    private void initListeners() {
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        seekBar.addListener(new SeekHandler());
        // The CDN logo bypasses onClick and only shows a short toast.
        cdnLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortWithContext(getContext(), "免流生效中");
            }
        });
    }

    /**
     * Close and rotate are registered as listeners but match no branch, so only play, full-screen
     * and mute clicks act.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vctrl_iv_play) {
            togglePlayPause();
        } else if (v.getId() == R.id.resvc_iv_full_screen) {
            setLocked(true);
        } else if (v.getId() == R.id.resvc_iv_mute) {
            if (listener != null) {
                listener.onMuteClick();
            }
            // The listener is told before the mute state flips, so it sees the old isMuted value.
            player.setMuted(!player.isMuted());
        }
    }

    /**
     * 设置总时长
     */
    public void setDuration(long duration) {
        durationText.setText(VideoViewUtil.formatTime(duration));
    }

    /**
     * 设置回调接口
     */
    public void setListener(SmallControlListener listener) {
        this.listener = listener;
    }

    /**
     * The argument is a fraction of the duration: 0.75 of a 40000 ms video moves both bars and the
     * label to 30000 ms, and the listener gets 0.75.
     */
    @Override
    public void setVolume(float volume) {
        long position = (long) (player.getDuration() * volume);
        seekBar.setPosition(position);
        progressBar.setPosition(position);
        positionText.setText(VideoViewUtil.formatTime(position));
        if (listener != null) {
            listener.onProgress(volume);
        }
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    // ============================ PLAYER CALLBACK ============================ //

    @Override
    public void onStart() {
        super.onStart();
        if(firstPlay) {
            hide();
            firstPlay = false;
        }

        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    @Override
    public void onPause() {
        super.onPause();
        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    /**
     * Copies the player's current position to both bars and the label, and hides the spinner.
     */
    @Override
    public void onUserActivity() {
        super.onUserActivity();
        long position = player.getCurrentPosition();
        seekBar.setPosition(position);
        progressBar.setPosition(position);
        positionText.setText(VideoViewUtil.formatTime(position));
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onSeekStart() {
        show();
        loadingBar.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * hide() makes progressBar visible, so it is hidden again afterwards, leaving only the spinner
     * showing.
     */
    @Override
    public void onSeekEnd() {
        loadingBar.setVisibility(View.VISIBLE);
        hide();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * The lock flag only picks the mute or volume icon, and updateLastInteraction runs either way.
     */
    @Override
    public void setControlsLocked(boolean locked) {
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
        loadingBar.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void refreshTimeout() {
        super.refreshTimeout();
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only shows the spinner; the base reset is not called.
     */
    @Override
    public void reset() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsed state, the exact inverse of show(): play button and bottom bar gone, thin bar
     * visible.
     */
    @Override
    public void hide() {
        super.hide();
        playButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(float percent) {
        // percent is used as a fraction: 0.5 of 90000 ms marks 45000 ms as buffered on both bars.
        long buffered = (long) (player.getDuration() * percent);
        seekBar.setBufferedPosition(buffered);
        progressBar.setBufferedPosition(buffered);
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
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Both duration labels and both bars receive the duration before the controls are shown.
     */
    @Override
    public void onPrepared() {
        long duration = player.getDuration();
        durationText.setText(VideoViewUtil.formatTime(duration));
        seekDuration.setText(VideoViewUtil.formatTime(duration));
        seekBar.setDuration(duration);
        progressBar.setDuration(duration);
        loadingBar.setVisibility(View.GONE);
        show();
    }

    @Override
    public void show() {
        super.show();
        playButton.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Forwards the same flag to the listener after the base class runs, so true means entering
     * full-screen when triggered by the full-screen button.
     */
    @Override
    public void setLocked(boolean locked) {
        super.setLocked(locked);
        if (listener != null) {
            listener.onScreenModeChanged(locked);
        }
    }

}

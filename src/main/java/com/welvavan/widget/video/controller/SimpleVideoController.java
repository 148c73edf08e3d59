/*
 * Drives a minimal overlay with a play button, a bottom bar and a display-only progress bar,
 * without a spinner, seek overlay or lock support. Tapping the play button, or ending a gesture
 * with seekedPosition at most 200, toggles playback and calls SimpleControlListener.onPlayToggle.
 * setVolume maps a fraction onto the duration and reports the resulting position through
 * onProgress. show() and hide() change only the play button's visibility.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

public class SimpleVideoController extends BaseVideoController implements View.OnClickListener {

    /** 播放控制回调 */
    public interface SimpleControlListener {

        /** 切换播放/暂停 */
        void onPlayToggle();

        /** 播放进度更新 */
        void onProgress(long position);
    }

    /** 播放按钮 */
    private ImageView playButton;

    /** 底部控制栏 */
    private LinearLayout bottomBar;

    /** 当前播放进度 */
    private TextView positionText;

    /** 视频总时长 */
    private TextView durationText;

    /** 普通进度条 */
    private DefaultTimeBar progressBar;

    /**
     * The listener may stay null, and each call site checks for null first.
     */
    private SimpleControlListener listener;

    public SimpleVideoController(Context context) {
        super(context);
        init(context);
    }

    public SimpleVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void findViews() {
        playButton = (ImageView) findViewById(R.id.simvc_iv_play);
        bottomBar = (LinearLayout) findViewById(R.id.simvc_ll_bottom_bar);
        positionText = (TextView) findViewById(R.id.simvc_tv_postion);
        durationText = (TextView) findViewById(R.id.simvc_tv_duration);
        progressBar = (DefaultTimeBar) findViewById(R.id.simvc_tb_progress_bar);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_simple_video_controller, this);
        findViews();
        initViewState();
        initListeners();
    }

    private void initViewState() {
        // The bar only displays progress; no seek listener is attached to it.
        progressBar.setEnabled(false);
    }

    private void initListeners() {
        playButton.setOnClickListener(this);
    }

    /**
     * Toggles playback first, so the listener sees the new play state.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.simvc_iv_play) {
            togglePlayPause();
            if (listener != null) {
                listener.onPlayToggle();
            }
        }
    }

    /**
     * Gestures have no effect while they are in progress; only their end is handled.
     */
    @Override
    protected void onGesture(float percent, float amountSeeked, TouchType type) {
    }

    @Override
    protected void onGestureEnd(long seekedPosition, TouchType type) {
        // NONE is passed to the base class whatever type arrived.
        super.onGestureEnd(seekedPosition, TouchType.NONE);

        // 不超过 200 时切换播放/暂停并通知回调
        if (seekedPosition <= 200) {
            togglePlayPause();
            if (listener != null) {
                listener.onPlayToggle();
            }
        }
    }

    /**
     * 隐藏底部进度栏
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 隐藏播放按钮
     */
    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    /**
     * 设置回调接口
     */
    public void setListener(SimpleControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(float volume) {
        // Unlike the resource controllers, the listener receives the computed position: 0.25 of
        // 80000 ms gives 20000.
        long position = (long) (volume * player.getDuration());
        progressBar.setPosition(position);
        positionText.setText(VideoViewUtil.formatTime(position));
        if (listener != null) {
            listener.onProgress(position);
        }
    }

    /**
     * The loading, control-lock and reset hooks do nothing here, because this layout has no
     * spinner or mute control.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setControlsLocked(boolean locked) {
    }

    @Override
    public void reset() {
    }

    // ============================ PLAYER CALLBACK ============================ //

    @Override
    public void onPause() {
        super.onPause();
        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    @Override
    public void onStart() {
        super.onStart();
        playButton.setImageResource(R.drawable.ic_video_pause);
    }

    @Override
    public void onSeekStart() {
        show();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * Nothing is undone after a seek; the controls stay as onSeekStart left them.
     */
    @Override
    public void onSeekEnd() {
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void disable() {
        super.disable();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    /**
     * The bottom bar stays as it is; only hideBottomBar removes it.
     */
    @Override
    public void hide() {
        super.hide();
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingUpdate(float percent) {
        // Only the single progress bar gets the buffered mark, e.g. 0.2 of 100000 ms marks 20000
        // ms.
        long buffered = (long) (player.getDuration() * percent);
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
    }

    @Override
    public void onPrepared() {
        long duration = player.getDuration();
        // 时长不足一小时 (3600000 毫秒) 时显示初始进度
        if (duration < 3600000L) {
            positionText.setText(VideoViewUtil.formatTime(0));
        }
        durationText.setText(VideoViewUtil.formatTime(duration));
        progressBar.setDuration(duration);
    }

    @Override
    public void show() {
        super.show();
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Locking is turned off: setLocked ignores its argument, and isLocked below always reports
     * unlocked to any caller.
     */
    @Override
    public void setLocked(boolean locked) {
        // do nothing
    }

    @Override
    public boolean isLocked() {
        return false;
    }

}

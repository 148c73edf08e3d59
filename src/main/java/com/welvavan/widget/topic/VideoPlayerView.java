/*
 * Hosts a video player with an overlay controller, a thumbnail and mobile-data warnings, wiring
 * the inflated layout's buttons and time bars to a CompatVideoView. Clicks and scrubs go down to
 * the video view; its PlaybackCallback events come back here to switch the play/pause buttons,
 * loading spinner, thumbnail and both time bars. A tap on the play container toggles the
 * controller, which hides itself after hideDelayMs through a posted runnable, but only while the
 * view is attached. While the controller is hidden, a disabled bottom time bar keeps showing
 * progress. The static TopicDetailActivity.flowTipShowing flag decides whether taps, hide
 * notifications and the data-usage toast are suppressed on mobile networks.
 */
package com.welvavan.widget.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ToastUtils;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.ImageUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.TimeUtils;
import com.welvavan.ui.bbs.TopicDetailActivity;
import com.welvavan.widget.exoplayer2.ui.DefaultTimeBar;
import com.welvavan.widget.exoplayer2.ui.TimeBar;

public class VideoPlayerView extends RelativeLayout implements PlaybackCallback {
    private final String TAG = "VideoPlayerView";

    /**
     * Root of the player area; it receives the tap that toggles the controller, and setPlayerSize
     * resizes it.
     */
    private RelativeLayout playContainer;
    /**
     * The video view
     */
    private CompatVideoView videoView;
    /**
     * 视频缩略图显示
     */
    private PipelineView thumbnailView;
    /**
     * The loading view
     */
    private ProgressBar loadingView;
    /**
     * The play button
     */
    private ImageView playButton;
    /**
     * The pause button shown over the video
     */
    private ImageView stopVideoButton;

    /**
     * The full screen button
     */
    private ImageView fullScreenButton;
    /**
     * The share button
     */
    private ImageView shareButton;

    /**
     * Set by setFullScreen and read by showController and onPlaying to decide whether the title
     * bar controls apply.
     */
    private boolean fullScreen = false;

    /**
     * Compared with 1 in setFullScreen and showController; only that value makes the full-screen
     * title visible.
     */
    private int orientation = 0;

    /**
     * The var is warning tip
     */
    private View flowTipView;

    /**
     * The var is tip text view
     */
    private TextView flowConsumeText;

    /**
     * Duration in milliseconds, first from setVideoLength (input times 1000) and later replaced by
     * each onProgress duration.
     */
    private long videoLength;

    /**
     * Byte size used by onPreparing to estimate data use in the toast; set through setVideoSize or
     * startPlay.
     */
    private long videoSize;
    /**
     * top title bar show in full screen mode
     */
    private View titleBar;
    /**
     * The var is quit full screen button in title bar
     */
    private ImageView quitFullScreenButton;

    /**
     * The var is full screen title text view
     */
    private TextView fullScreenTitle;

    /**
     * The controller view
     */
    private RelativeLayout controllerView;

    /**
     * Set by showController and hideController, and read by onPlaying and onPaused to decide
     * whether the center play or pause button may appear.
     */
    private boolean controllerVisible = true;

    /**
     * True between onScrubStart and onScrubStop, so onProgress leaves the position text alone
     * while the user drags.
     */
    private boolean seeking = false;

    /**
     * Last playback position reported by onProgress, in milliseconds
     */
    private long currentPosition;

    /**
     * The seek, volume and brightness tip shown during gestures
     */
    private SeekDisplayView gestureTipView;

    /**
     * Told the controller's visibility whenever it changes, on every onPlaying and on every
     * onProgress tick; may be null.
     */
    private VisibilityListener visibilityListener;

    /**
     * The video height
     */
    private int videoHeight;
    /**
     * The video width
     */
    private int videoWidth;

    /**
     * The time bar
     */
    private DefaultTimeBar timeBar;

    /**
     * Progress strip shown while the controller is hidden; init disables it, so it only displays
     * progress and cannot be scrubbed.
     */
    private DefaultTimeBar bottomTimeBar;

    /**
     * The start button
     */
    private ImageView startButton;
    /**
     * The stop button
     */
    private ImageView stopButton;

    /**
     * The download button
     */
    private ImageView downloadButton;
    /**
     * The position text
     */
    private TextView positionText;
    /**
     * The duration text
     */
    private TextView durationText;

    /**
     * The var is hide delay ms
     */
    public static final int DEFAULT_TIMEOUT_MS = 5000;
    /**
     * Auto-hide delay for the controller; a value of 0 or less stops resetHideTimer from
     * scheduling the hide.
     */
    private int hideDelayMs = DEFAULT_TIMEOUT_MS;

    /**
     * Tracks window attachment so resetHideTimer only posts the hide runnable while the view can
     * run it.
     */
    private boolean attached;

    /**
     * The runnable used to delay hide video player controller view
     */
    private final Runnable hideControllerRunnable = new Runnable(){
        @Override
        public void run() {
            hideController();
        }
    };

    /**
     * One listener shared by every control; the branch is picked by view id, and ids that match no
     * branch, such as the controller and title bar, do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.iv_video_play_start || id == R.id.tv_fow_play || id == R.id.iv_video_play){
                videoView.play();
            }else if(id == R.id.iv_video_play_stop || id == R.id.iv_video_stop){
                videoView.pause();
            }else if(id == R.id.iv_video_play_download){
                videoView.downloadVideo();
            }
        }
    };

    /**
     * Each constructor runs init, so the layout and listeners are ready before any setter is
     * called.
     */
    public VideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, so every findViewById below depends on those ids
     * existing in layout_video_player_view.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_view, this);
        playContainer = (RelativeLayout) findViewById(R.id.rly_video_play_container);
        controllerView = (RelativeLayout) findViewById(R.id.rly_video_controller);
        timeBar = (DefaultTimeBar) findViewById(R.id.video_time_bar);
        bottomTimeBar = (DefaultTimeBar) findViewById(R.id.video_time_bar_bottom);
        startButton = (ImageView) findViewById(R.id.iv_video_play_start);
        stopButton = (ImageView) findViewById(R.id.iv_video_play_stop);
        shareButton = (ImageView) findViewById(R.id.iv_video_play_share);
        downloadButton = (ImageView) findViewById(R.id.iv_video_play_download);
        fullScreenButton = (ImageView) findViewById(R.id.iv_video_play_full_screen);
        positionText = (TextView) findViewById(R.id.tv_video_play_position);
        durationText = (TextView) findViewById(R.id.tv_video_play_duration);
        videoView = (CompatVideoView) findViewById(R.id.compat_video_view);
        thumbnailView = (PipelineView) findViewById(R.id.pv_thumbnail);
        loadingView = (ProgressBar) findViewById(R.id.pb_loading_view);
        playButton = (ImageView) findViewById(R.id.iv_video_play);
        stopVideoButton = (ImageView) findViewById(R.id.iv_video_stop);
        flowTipView = findViewById(R.id.rly_fow_tip);
        flowConsumeText = (TextView) findViewById(R.id.tv_fow_consume);

        titleBar = findViewById(R.id.ll_video_play_title_bar);
        quitFullScreenButton = (ImageView) findViewById(R.id.iv_quit_full_screen);
        fullScreenTitle = (TextView) findViewById(R.id.tv_title_full_screen);
        gestureTipView = (SeekDisplayView) findViewById(R.id.seek_display_view);
        bindListeners();
        disableBottomTimeBar();
    }

    public RelativeLayout getPlayContainer(){
        return playContainer;
    }

    public ImageView getFullScreenButton(){
        return fullScreenButton;
    }

    public ImageView getShareButton(){
        return shareButton;
    }

    public ImageView getQuitFullScreenButton(){
        return quitFullScreenButton;
    }

    public TextView getFullScreenTitle(){
        return fullScreenTitle;
    }

    private void bindListeners(){
        startButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        stopVideoButton.setOnClickListener(clickListener);
        // Registering a listener makes the controller and title bar clickable, so they take taps
        // that would otherwise reach the play container's touch handler; their ids match no
        // branch, so those taps do nothing.
        controllerView.setOnClickListener(clickListener);
        titleBar.setOnClickListener(clickListener);
        findViewById(R.id.tv_fow_play).setOnClickListener(clickListener);
        // Dragging the top time bar stops the auto-hide, shows the dragged time live, and seeks
        // only once the drag ends without being canceled.
        timeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                removeCallbacks(hideControllerRunnable);
                seeking = true;
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                positionText.setText(TimeUtils.formatTime((int)position));
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                seeking = false;
                if(!canceled){
                    // The seek happens only on release; intermediate positions just update the
                    // position text.
                    videoView.seekTo2(position);
                }
                // Restarts the auto-hide countdown that onScrubStart cancelled.
                resetHideTimer();
            }
        });
        videoView.setPlaybackListener(this);
        // Toggles the controller on ACTION_DOWN and consumes only that event; other actions return
        // false.
        playContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                    // On mobile data without wifi, while the flow tip is showing, the tap is not
                    // consumed and the controller stays as it is.
                    if(NetworkUtils.isMobileNetwork(getContext()) && !NetworkUtils.isWifi(getContext()) && TopicDetailActivity.flowTipShowing){
                        return result;
                    }
                    if(controllerView.getVisibility() != VISIBLE){
                        showController();
                    }else{
                        hideController();
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    private void disableBottomTimeBar(){
        bottomTimeBar.setEnabled(false);
    }

    /**
     * Multiplies by 1000 before formatting, so 90 becomes 90000 ms, the same unit onProgress
     * passes to formatTime.
     */
    public void setVideoLength(long duration){
        this.videoLength = duration * 1000;
        durationText.setText(TimeUtils.formatTime((int) videoLength));
    }

    /**
     * Hides the center play button behind the warning. Under 100000 bytes a generic message is
     * shown; otherwise size/100000 is divided by 10 to give megabytes truncated to one decimal,
     * e.g. 1234567 gives t = 12 and a flow of 1.2.
     */
    public void showFlowTip(long size){
        flowTipView.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        if(size < 100000){
            flowConsumeText.setText("当前为非wifi网络，播放需要消耗流量");
        }else{
            long t = size / 100000;
            float flow = t / 10.0f;
            flowConsumeText.setText(String.format("当前为非wifi网络，播放需要约%.1fM流量", flow));
        }
    }

    public void setVideoSize(long size){
        this.videoSize = size;
    }

    /**
     * Records the size before play so onPreparing can put it in the data-usage toast.
     */
    public void startPlay(long size){
        this.videoSize = size;
        videoView.play();
    }

    /**
     * Returns the last position recorded by onProgress, not a fresh query of the video view.
     */
    public long getCurrentPosition(){
        return currentPosition;
    }

    public long getDuration(){
        return videoLength;
    }

    /**
     * Passes straight to the video view without touching the controller or its hide timer.
     */
    public void seekTo(long position){
        videoView.seekTo2(position);
    }

    public void showSeekTip(String jumpTime, boolean isForward){
        gestureTipView.showJumpTime(jumpTime, isForward);
    }

    public void showVolumeTip(int currentVol, int maxVol){
        gestureTipView.showVolume(currentVol, maxVol);
    }

    public void showBrightnessTip(int brightness, int max){
        gestureTipView.showBrightness(brightness, max);
    }

    public void setGestureTipVisible(boolean visible){
        gestureTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Entering full screen shows the title bar and quit button, and the title only when
     * orientation is 1; leaving hides the title bar.
     */
    public void setFullScreen(boolean fullScreen){
        this.fullScreen = fullScreen;
        if(fullScreen){
            titleBar.setVisibility(VISIBLE);
            quitFullScreenButton.setVisibility(VISIBLE);
            if(1 == orientation){
                fullScreenTitle.setVisibility(VISIBLE);
            }
        }else{
            titleBar.setVisibility(GONE);
        }
    }

    public boolean isFullScreen(){
        return this.fullScreen;
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    public void setTitle(String topicTitle){
        this.fullScreenTitle.setText(topicTitle);
    }

    /**
     * Undoes showFlowTip by bringing back the center play button.
     */
    public void hideFlowTip(){
        flowTipView.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Writes the container's layout params in place, using the given width and height as they are.
     */
    public void setPlayerSize(int width, int height){
        playContainer.getLayoutParams().width = width;
        playContainer.getLayoutParams().height = height;
    }

    public void setVideoUrl(String url){
        videoView.setVideoUrl(url);
    }

    /**
     * Once the thumbnail loads as a BitmapDrawable, its pixel size is stored as the video size;
     * any other drawable, or a failure, leaves the stored width and height as they were.
     */
    public void setThumbnail(String url){
        thumbnailView.setImageUri(ImageUtils.toUri(url), Config.defaultConfig(), new PipelineView.ImageStateListener() {
            @Override
            public void onFailure() {}

            @Override
            public void onProgress(float progress) {}

            @Override
            public void onFinalImageSet(Drawable drawable) {
                if(drawable != null && (drawable instanceof BitmapDrawable)){
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    videoHeight = bitmap.getHeight();
                    videoWidth = bitmap.getWidth();
                }
            }
        });
    }

    public void pause(){
        videoView.pause();
    }

    public int getVideoHeight(){
        return videoHeight;
    }

    public int getVideoWidth(){
        return videoWidth;
    }

    /**
     * Only a hidden controller is changed: the listener is notified, full-screen extras are
     * restored, the center button follows the play state and the bottom bar is hidden. The hide
     * timer restarts either way, so each call prolongs visibility.
     */
    public void showController(){
        if(controllerView.getVisibility() != VISIBLE){
            controllerVisible = true;
            controllerView.setVisibility(VISIBLE);
            if(visibilityListener != null){
                visibilityListener.onControllerVisibilityChanged(VISIBLE);
            }
            if(fullScreen){
                quitFullScreenButton.setVisibility(VISIBLE);
                if(1 == orientation){
                    fullScreenTitle.setVisibility(VISIBLE);
                }else{
                    fullScreenTitle.setVisibility(GONE);
                }
            }
            if(isPlaying()){
                stopVideoButton.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
            }else{
                stopVideoButton.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
            }
            bottomTimeBar.setVisibility(GONE);
        }
        resetHideTimer();
    }

    /**
     * Does nothing unless the controller is visible; the pending auto-hide is cancelled so the
     * runnable cannot fire again.
     */
    public void hideController(){
        if(controllerView.getVisibility() == VISIBLE){
            controllerVisible = false;
            controllerView.setVisibility(GONE);
            removeCallbacks(hideControllerRunnable);
            // The listener is not told about the hide while the flow tip is showing on mobile data
            // without wifi.
            if(visibilityListener != null
                    && !(NetworkUtils.isMobileNetwork(getContext()) && !NetworkUtils.isWifi(getContext()) && TopicDetailActivity.flowTipShowing)){
                visibilityListener.onControllerVisibilityChanged(GONE);
            }
            quitFullScreenButton.setVisibility(GONE);
            fullScreenTitle.setVisibility(GONE);
            stopVideoButton.setVisibility(GONE);
            playButton.setVisibility(GONE);
            // The bottom progress strip appears only when playback is playing or prepared, so it
            // stays off before the video is ready.
            if(isPlaying() || isPrepared()){
                bottomTimeBar.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isShowing(){
        return controllerView.getVisibility() == VISIBLE;
    }

    /**
     * Always cancels the pending hide first, so repeated calls keep a single countdown of
     * hideDelayMs starting now.
     */
    public void resetHideTimer(){
        removeCallbacks(hideControllerRunnable);
        if(hideDelayMs > 0 && attached){
            postDelayed(hideControllerRunnable, hideDelayMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Clears attached and removes the pending hide so the runnable does not run after detachment.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        removeCallbacks(hideControllerRunnable);
    }

    /**
     * video on play callback in used only once
     */
    private int flowWarningCount = 0;
    /**
     * Shows the data-usage toast at most once per view, on mobile data without wifi and only when
     * the flow tip is not showing; the size in megabytes is worked out as in showFlowTip.
     */
    @Override
    public void onPreparing() {
        if(NetworkUtils.isMobileNetwork(getContext()) && !NetworkUtils.isWifi(getContext()) && !TopicDetailActivity.flowTipShowing && flowWarningCount < 1){
            // warn about mobile data usage only once
            flowWarningCount ++;
            if(videoSize < 100000){
                ToastUtils.showToast(getContext(), "正在使用流量播放...");
            }else{
                long t = videoSize / 100000;
                float flow = t / 10.0f;
                ToastUtils.showToast(getContext(), String.format("正在使用流量播放，本视频约%.1fM", flow));
            }
        }
    }

    /**
     * While buffering, the spinner replaces the center play button and any flow warning.
     */
    @Override
    public void onBuffering() {
        loadingView.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        flowTipView.setVisibility(GONE);
    }

    /**
     * Switches the controls to the playing state and removes the thumbnail; the center pause
     * button appears only if the controller is currently visible, and the auto-hide countdown
     * starts again.
     */
    @Override
    public void onPlaying() {
        startButton.setVisibility(GONE);
        stopButton.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        thumbnailView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        flowTipView.setVisibility(GONE);
        if(visibilityListener != null){
            visibilityListener.onControllerVisibilityChanged(controllerView.getVisibility());
        }
        if(fullScreen){
            playButton.setVisibility(GONE);
            if(controllerVisible){
                stopVideoButton.setVisibility(VISIBLE);
            }else{
                stopVideoButton.setVisibility(GONE);
            }
        }else{
            playButton.setVisibility(GONE);
            if(controllerVisible){
                stopVideoButton.setVisibility(VISIBLE);
            }else{
                stopVideoButton.setVisibility(GONE);
            }
        }
        resetHideTimer();
    }

    /**
     * Shows the start buttons; the center play button appears only while the controller is
     * visible. Cancelling the hide keeps the controller on screen for as long as playback is
     * paused.
     */
    @Override
    public void onPaused() {
        startButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
        if(fullScreen){
            if(controllerVisible){
                playButton.setVisibility(VISIBLE);
            }else{
                playButton.setVisibility(GONE);
            }
            stopVideoButton.setVisibility(GONE);
        }else{
            if(controllerVisible){
                playButton.setVisibility(VISIBLE);
            }else{
                playButton.setVisibility(GONE);
            }
            stopVideoButton.setVisibility(GONE);
        }
        removeCallbacks(hideControllerRunnable);
    }

    /**
     * Resets both time bars and the position text to zero and brings the thumbnail back with the
     * play button, ready for a replay.
     */
    @Override
    public void onCompleted() {
        timeBar.setPosition(0L);
        timeBar.setBufferedPosition(0L);
        bottomTimeBar.setPosition(0L);
        bottomTimeBar.setBufferedPosition(0L);
        positionText.setText("00:00");
        startButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
        thumbnailView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        stopVideoButton.setVisibility(GONE);
    }

    /**
     * Shows an error toast and resets the start and stop buttons and the spinner; the thumbnail
     * and center buttons keep their state.
     */
    @Override
    public void onError() {
        ToastUtils.showErrorToast(getContext(), "视频加载失败，请重试！");
        startButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Runs on every progress report: it updates both bars, shows the bottom bar whenever the
     * controller is gone, and stores the duration and position read by getDuration and
     * getCurrentPosition.
     */
    @Override
    public void onProgress(long positionMs, long bufferedPositionMs, long durationMs) {
        Log.v(TAG, "position " + positionMs + ", duration " + durationMs);
        timeBar.setPosition(positionMs);
        timeBar.setBufferedPosition(bufferedPositionMs);
        timeBar.setDuration(durationMs);

        if(controllerView.getVisibility() == GONE){
            bottomTimeBar.setVisibility(VISIBLE);
        }
        bottomTimeBar.setPosition(positionMs);
        bottomTimeBar.setBufferedPosition(bufferedPositionMs);
        bottomTimeBar.setDuration(durationMs);

        videoLength = durationMs;
        currentPosition = positionMs;
        // A zero duration leaves the duration text as it was, so the setVideoLength value is not
        // blanked before the real duration is known.
        if(0 != durationMs){
            durationText.setText(TimeUtils.formatTime((int) videoLength));
        }
        // While the user scrubs, onScrubMove owns the position text, so playback ticks do not
        // overwrite it.
        if(!seeking){
            positionText.setText(TimeUtils.formatTime((int) positionMs));
        }
        if(visibilityListener != null){
            visibilityListener.onControllerVisibilityChanged(controllerView.getVisibility());
        }
    }

    public boolean isPlaying(){
        return videoView.isPlaying();
    }

    public boolean isPrepared(){
        return videoView.isPrepared();
    }

    public void setVisibilityListener(VisibilityListener listener){
        visibilityListener = listener;
    }

    /**
     * Passes the teardown to the video view and should be called when the host is destroyed; it
     * does not remove the pending hide runnable.
     */
    public void onDestroy(){
        videoView.onDestroy();
    }

    /**
     * Receives View visibility constants (VISIBLE or GONE) for the controller overlay.
     */
    public interface VisibilityListener{
        void onControllerVisibilityChanged(int visibility);
    }
}

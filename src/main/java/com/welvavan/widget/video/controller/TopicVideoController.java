/*
 * Full video controls: close, rotate and play buttons, position and length labels, a seek bar and
 * a second progress bar, plus a loading spinner and a logo button that shows a fixed short toast.
 * Player callbacks from the base class keep both bars and the position label in step with playback
 * and buffering. onPrepared gives both bars their length. show and hide swap between the full
 * controls and the lone progress bar, so after either call only one of the two bars is visible.
 * Close, rotate and progress events go to an optional ControlListener.
 */
package com.welvavan.widget.video.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.widget.video.timebar.DefaultTimeBar;

public class TopicVideoController extends BaseVideoController {

    private ImageView playButton;
    private Button closeButton;
    private ImageView rotateButton;
    private TextView positionText;
    private TextView durationText;
    /**
     * seekBar is shown with the full controls and has a listener; progressBar is shown alone while
     * they are hidden. Both receive the same position, buffered position and length.
     */
    private DefaultTimeBar seekBar;
    private DefaultTimeBar progressBar;
    /**
     * Read only for the length label; setVolume and onBufferingUpdate ask the player for its
     * length instead.
     */
    private long duration;
    private ProgressBar loadingBar;
    private ImageButton cdnLogoButton;

    /**
     * Optional: each call into it is null-checked, so events are dropped while none is set.
     */
    private ControlListener listener;

    /**
     * onCloseClicked and onRotateClicked come from their buttons; onProgress comes from setVolume.
     */
    public interface ControlListener {
        public void onCloseClicked();
        public void onRotateClicked();
        public void onProgress(float fraction);
    }

    /**
     * The DefaultTimeBar lookups rely on the generic findViewById, so a layout view of another
     * type fails with ClassCastException at assignment.
     */
    private void bindViews() {
        closeButton = (Button) findViewById(R.id.tpvc_btn_close);
        playButton = (ImageView) findViewById(R.id.tpvc_iv_play);
        loadingBar = (ProgressBar) findViewById(R.id.tpvc_pb_loading);
        positionText = (TextView) findViewById(R.id.tpvc_tv_position);
        durationText = (TextView) findViewById(R.id.tpvc_tv_duration);
        rotateButton = (ImageView) findViewById(R.id.tpvc_iv_rotate_screen);
        seekBar = findViewById(R.id.tpvc_tb_seek_bar);
        progressBar = findViewById(R.id.tpvc_tb_progress_bar);
        cdnLogoButton = findViewById(R.id.imb_free_cdn_logo);
    }

    /**
     * Inflate, then bind, then attach listeners. Reordering would leave fields null when
     * setClickListeners dereferences them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_topic_video_controller, this);
        bindViews();
        setClickListeners();
    }

    public TopicVideoController(Context context) {
        super(context);
        init(context);
    }

    public TopicVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void setClickListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the player's live state: playing pauses, and any other state starts
                // playback.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.startPlayback();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRotateClicked();
                }
            }
        });

        // Only seekBar gets a listener here; progressBar gets none in this class.
        seekBar.addListener(new SeekHandler());
        cdnLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShortWithContext(getContext(), "免流生效中");
            }
        });
    }

    @Override
    public void setControlsLocked(boolean locked) {
    }

    @Override
    protected void onGesture(float dx, float dy, TouchType type) {
    }

    @Override
    protected void onGestureEnd(long pos, TouchType type) {
        // Whatever gesture ended, the base class is told NONE.
        super.onGestureEnd(pos, TouchType.NONE);
    }

    public void setCdnLogoVisible(boolean showCdnLogo) {
        cdnLogoButton.setVisibility(showCdnLogo ? VISIBLE : GONE);
    }

    public void setDuration(long duration) {
        // Updates the field and label only; the bars get their length in onPrepared.
        this.duration = duration;
        durationText.setText(VideoViewUtil.formatTime(duration));
    }

    public void setControlListener(ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVolume(float volume) {
        // Maps a fraction to a position: a length of 120000 with 0.25 gives 30000. That value goes
        // to both bars and the position label.
        long newPos = (long) (player.getDuration() * volume);
        seekBar.setPosition(newPos);
        progressBar.setPosition(newPos);
        positionText.setText(VideoViewUtil.formatTime(newPos));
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

        // Copies the live position to both bars and the label on each activity update, and clears
        // the spinner.
        long newPos = player.getCurrentPosition();
        seekBar.setPosition(newPos);
        progressBar.setPosition(newPos);
        positionText.setText(VideoViewUtil.formatTime(newPos));
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onBufferingUpdate(float percentage) {
        // This local shadows the field and reads the player's length again. The argument is
        // multiplied as a fraction: 0.5 of 120000 buffers to 60000.
        float duration = player.getDuration();
        long newPos = (long) (duration * percentage);
        seekBar.setBufferedPosition(newPos);
        progressBar.setBufferedPosition(newPos);
    }

    @Override
    public void onSeekStart() {
        show();
        loadingBar.setVisibility(GONE);
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void onSeekEnd() {
        // The spinner is set before hide and stays visible; hide also swaps the seek bar for the
        // progress bar.
        loadingBar.setVisibility(VISIBLE);
        hide();
    }

    @Override
    public void onPlaybackResumed() {
        super.onPlaybackResumed();
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void disable() {
        super.disable();
        loadingBar.setVisibility(GONE);
        // Unlike the item controller, this notifies no listener.
        playButton.setImageResource(R.drawable.ic_video_play);
    }

    @Override
    public void refreshTimeout() {
        super.refreshTimeout();
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // Only shows the spinner; bars, labels and visibility are untouched.
        loadingBar.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // Hides the full controls and shows progressBar in their place; the spinner and logo keep
        // their visibility.
        super.hide();
        playButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        positionText.setVisibility(GONE);
        durationText.setVisibility(GONE);
        seekBar.setVisibility(GONE);
        rotateButton.setVisibility(GONE);
        progressBar.setVisibility(View.VISIBLE);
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
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void onPrepared() {
        duration = player.getDuration();
        durationText.setText(VideoViewUtil.formatTime(duration));
        // The only place either bar is given a length.
        seekBar.setDuration(duration);
        progressBar.setDuration(duration);
        loadingBar.setVisibility(GONE);
        show();
    }

    @Override
    public void show() {
        // Reverse of hide: the full controls and seekBar appear, and progressBar goes.
        super.show();
        playButton.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        positionText.setVisibility(VISIBLE);
        durationText.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        seekBar.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}

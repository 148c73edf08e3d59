/*
 * A press-and-hold record button. A touch that starts inside the button's visible area begins a
 * recording, sliding out marks it for cancellation, sliding back in resumes it, and lifting ends
 * it with a send flag. Each transition goes first to the optional listener and then to an internal
 * listener, which swaps the button icon and tracks isRecording. mIsPressed, mIsCancelPending and
 * mWillSend hold the gesture state. cancelRecording can end a recording from code, and the rest of
 * that gesture is then ignored.
 */
package com.welvavan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvavan.bbs.R;

/**
 * 录制视频按钮处理类
 */
public class VideoRecorderButton extends RelativeLayout {
    public static final String TAG = "ImTouchVoiceButton";

    private ImageView mVideoButton;
    /**
     * Screen-coordinate bounds of the button image, compared against raw touch positions.
     */
    private Rect mVisibleRect = new Rect();

    private boolean mIsPressed;
    private boolean mIsCancelPending;
    /**
     * Whether lifting the finger sends the recording; false while the finger is outside the
     * button.
     */
    private boolean mWillSend;

    private VideoRecorderButtonListener mListener;
    private boolean mIsRecording;

    /**
     * Sends the same start notifications as an accepted ACTION_DOWN, but leaves mIsPressed,
     * mWillSend and the debounce time unchanged.
     */
    public Runnable mStartRecordTask = new Runnable() {
        @Override
        public void run() {
            if (null != mListener) {
                mListener.onRecordStart();
            }

            mInternalListener.onRecordStart();
        }
    };

    /**
     * Time from elapsedRealtime of the last accepted press or of any release or cancel; a new
     * press needs more than 500 ms since then.
     */
    private long mLastActionTime = 0;
    private boolean mIgnoreTouch = false;

    public VideoRecorderButton(Context context) {
        super(context);
        init();
    }

    public VideoRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRecorderButton(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init();
    }

    private void init() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.btn_video_recorder, this, true);

        mVideoButton = (ImageView) findViewById(R.id.btn_video);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setRecordListener(VideoRecorderButtonListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // After cancelRecording the rest of the current gesture is swallowed. Touches resume
        // after that gesture's UP or CANCEL, or at the next DOWN.
        if (mIgnoreTouch && MotionEvent.ACTION_DOWN != action) {
            if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                mIgnoreTouch = false;
            }
            return false;
        }
        mIgnoreTouch = false;

        float x = event.getRawX();
        float y = event.getRawY();

        // The visible rect is recomputed at the start of each gesture, in screen coordinates. It
        // is compared against getRawX and getRawY.
        if (mVisibleRect.isEmpty() || MotionEvent.ACTION_DOWN == action) {
            mVideoButton.getGlobalVisibleRect(mVisibleRect);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                long currentPressTime = SystemClock.elapsedRealtime();

                // 防止连续快速按下
                if (mVisibleRect.contains((int) x, (int) y) && (currentPressTime - mLastActionTime) > 500) {
                    mLastActionTime = currentPressTime;

                    if (null != mListener) {
                        mListener.onRecordStart();
                    }

                    mInternalListener.onRecordStart();
                    mIsPressed = true;
                    mWillSend = true;
                }

                break;

            case MotionEvent.ACTION_UP:
                // Recorded even when no recording was active, so the debounce also counts from a
                // release that started nothing.
                mLastActionTime = SystemClock.elapsedRealtime();

                if (mIsPressed) {
                    if (null != mListener) {
                        mListener.onRecordEnd(mWillSend);
                    }

                    mInternalListener.onRecordEnd(mWillSend);
                }

                mIsPressed = false;
                mIsCancelPending = false;
                mWillSend = false;
                break;

            // CANCEL ends an active recording without sending, then resets state.
            case MotionEvent.ACTION_CANCEL:
                if (mIsPressed) {
                    if (null != mListener) {
                        mListener.onRecordEnd(false);
                    }

                    mInternalListener.onRecordEnd(false);
                }

                mIsPressed = false;
                mIsCancelPending = false;
                mWillSend = false;
                mLastActionTime = SystemClock.elapsedRealtime();
                break;

            case MotionEvent.ACTION_MOVE:
                // Cancel-pending fires once per exit, since mIsCancelPending blocks repeats until
                // the finger comes back inside.
                if (!mIsCancelPending && mIsPressed && !mVisibleRect.contains((int) x, (int) y)) {
                    mIsCancelPending = true;
                    mWillSend = false;

                    if (null != mListener) {
                        mListener.onRecordCancelPending();
                    }

                    mInternalListener.onRecordCancelPending();
                } else if (mVisibleRect.contains((int) x, (int) y) && mIsCancelPending && !mWillSend) {
                    mIsCancelPending = false;
                    mWillSend = true;

                    if (null != mListener) {
                        mListener.onRecordResume();
                    }

                    mInternalListener.onRecordResume();
                }

                break;

            default:
                break;
        }

        // Consuming every event, including an ignored DOWN, keeps the rest of the gesture coming
        // to this view.
        return true;
    }

    /**
     * Only the internal listener runs, restoring the idle icon and clearing isRecording;
     * mIgnoreTouch makes the remaining events of the current gesture return false.
     */
    public void cancelRecording() {
        mIgnoreTouch = true;

        mIsPressed = false;
        mIsCancelPending = false;
        mWillSend = false;

        mInternalListener.onRecordEnd(true);
    }

    /**
     * Keeps mIsRecording and the icon in step: pressed icon after start or resume, idle icon after
     * end or cancel-pending.
     */
    private VideoRecorderButtonListener mInternalListener = new VideoRecorderButtonListener() {
        @Override
        public void onRecordStart() {
            mIsRecording = true;
            mVideoButton.setImageResource(R.drawable.btn_touch_video_record_pressed);
        }

        @Override
        public void onRecordEnd(boolean shouldSend) {
            mIsRecording = false;
            mVideoButton.setImageResource(R.drawable.btn_touch_video_record);
        }

        @Override
        public void onRecordCancelPending() {
            mIsRecording = false;
            mVideoButton.setImageResource(R.drawable.btn_touch_video_record);
        }

        @Override
        public void onRecordResume() {
            mIsRecording = true;
            mVideoButton.setImageResource(R.drawable.btn_touch_video_record_pressed);
        }
    };

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Callbacks come in gesture order: start, then any number of cancel-pending and resume pairs,
     * then end with whether to send.
     */
    public interface VideoRecorderButtonListener {

        public void onRecordStart();

        public void onRecordCancelPending();

        public void onRecordResume();

        public void onRecordEnd(boolean shouldSend);
    }
}

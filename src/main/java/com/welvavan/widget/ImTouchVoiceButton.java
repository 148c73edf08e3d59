/*
 * A hold-to-record button built from touch events checked against the button's on-screen bounds.
 * Each start, slide-out, slide-in and stop goes first to the optional external listener, then to
 * innerListener, which shows or hides the wave animation and swaps the button image. The flags
 * recording, slidAway and inside hold one gesture's state between events and are cleared on UP, on
 * CANCEL or by cancelRecording(). The locked flag makes the rest of a gesture be skipped after
 * cancelRecording().
 */
package com.welvavan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvavan.bbs.AppResources;

public class ImTouchVoiceButton extends RelativeLayout {
    public static final String TAG = "ImTouchVoiceButton";

    private AnimationDrawable waveAnimation;
    private ImageView voiceBtn;
    private ImageView soundWave;
    private RecordListener listener;
    private boolean locked;
    private boolean recording;
    private boolean slidAway;
    private boolean inside;
    /**
     * The button's visible bounds from getGlobalVisibleRect; an empty rect forces a new
     * measurement on the next event.
     */
    private Rect buttonRect = new Rect();

    private float touchDownX;
    private float touchDownY;

    public ImTouchVoiceButton(Context context) {
        super(context);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.widget_touch_voice, this, true);
        voiceBtn = (ImageView) findViewById(AppResources.IdRes2.voice_btn);
        soundWave = (ImageView) findViewById(AppResources.IdRes2.sound_wave);
        // The cast throws ClassCastException unless the sound_wave image in the inflated layout is
        // an AnimationDrawable; each constructor runs this before any touch can arrive.
        waveAnimation = (AnimationDrawable) soundWave.getDrawable();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Sends onStart to the external listener, then to innerListener; it changes none of the state
     * flags.
     */
    public Runnable startRunnable = new Runnable() {

        @Override
        public void run() {
            if (listener != null) {
                listener.onStart();
            }
            innerListener.onStart();
        }

    };

    private boolean enabled = true;

    /**
     * Time of the last accepted start, UP or CANCEL, in elapsedRealtime milliseconds, used for the
     * 500 ms press gap.
     */
    private long lastActionTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After cancelRecording() the rest of the current gesture is ignored
        if (locked && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lock lifts when the gesture ends or a new one starts. Every event before
                // that returns false.
                locked = false;
            default:
                break;
            }
            return false;
        }
        // Reaching here means the view was not locked or a new DOWN arrived, and either way the
        // lock is cleared.
        locked = false;

        float x = event.getRawX();
        float y = event.getRawY();
        // Measured at the start of each gesture, then reused for the rest of that gesture.
        if (buttonRect.isEmpty() || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            voiceBtn.getGlobalVisibleRect(buttonRect);
        }

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Fires once per exit: slidAway stays true until the finger comes back, so later moves
            // outside send nothing more.
            if (!slidAway && recording && !buttonRect.contains((int) x, (int) y)) {
                slidAway = true;
                inside = false;
                if (listener != null) {
                    listener.onSlideOut();
                }
                innerListener.onSlideOut();
            } else if (buttonRect.contains((int) x, (int) y) && slidAway && !inside) {
                slidAway = false;
                inside = true;
                if (listener != null) {
                    listener.onSlideIn();
                }
                innerListener.onSlideIn();
            }
            break;
        case MotionEvent.ACTION_DOWN:
        	touchDownX = x;
            touchDownY = y;
        	
        	final long currentActionTime = SystemClock.elapsedRealtime();
            // Ignore presses that come less than 500 ms after the previous action
            if (buttonRect.contains((int) x, (int) y)) {
            	// Example: an UP at 10,000 ms stores that time; a DOWN at 10,400 gives 400 and is
            	// ignored, a DOWN at 10,600 gives 600 and starts recording. An ignored press
            	// leaves recording false, so its UP sends no onStop.
            	long elapsed = currentActionTime - lastActionTime;
            	if (elapsed > 500) {
            		lastActionTime = currentActionTime;
            		if (listener != null) {
            		    listener.onStart();
            		}
            		innerListener.onStart();
            		recording = true;
                    inside = true;
            	}
            }
            break;
        case MotionEvent.ACTION_UP:
        	touchDownX = 0;
            touchDownY = 0;
        	
        	// Stamped even when nothing was recording, so the 500 ms gap always counts from the
        	// last release.
        	lastActionTime = SystemClock.elapsedRealtime();
            if (recording) {
                if (listener != null) {
                    // Passes inside, which is true if the finger lifted over the button or slid
                    // back in, and false after an unreturned slide-out.
                    listener.onStop(inside);
                }
                innerListener.onStop(inside);
            }
            
            recording = false;
            slidAway = false;
            inside = false;
            break;
        case MotionEvent.ACTION_CANCEL:
        	touchDownX = 0;
            touchDownY = 0;

            if (recording) {
                if (listener != null) {
                    // A cancelled gesture always reports false, wherever the finger was.
                    listener.onStop(false);
                }
                innerListener.onStop(false);
            }
            recording = false;
            slidAway = false;
            inside = false;
            lastActionTime = SystemClock.elapsedRealtime();
            break;
        default:
            break;
        }
        // Claims every unlocked event, including ones outside the button, so the view keeps
        // getting MOVE and UP for the whole gesture.
        return true;
    }

    /**
     * Only innerListener hears about this, with true; the external listener receives no onStop.
     * Setting locked makes the events that follow return false until the gesture ends.
     */
    public void cancelRecording() {
        locked = true;
      
        touchDownX = 0;
        touchDownY = 0;
        
        recording = false;
        slidAway = false;
        inside = false;
        innerListener.onStop(true);
    }

    public interface RecordListener {
        void onStart();
        void onSlideOut();
        void onSlideIn();
        /**
         * success is inside at UP, false on CANCEL, and true from cancelRecording().
         */
        void onStop(boolean success);
    }

    /**
     * Drives only the on-screen state: the wave shows while recording, onSlideOut shows the
     * pressed image, and onSlideIn or onStop restore the unpressed one.
     */
    private RecordListener innerListener = new RecordListener() {
        @Override
        public void onStart() {
            soundWave.setVisibility(View.VISIBLE);
            waveAnimation.start();
        }

        @Override
        public void onStop(boolean success) {
            soundWave.setVisibility(View.GONE);
            waveAnimation.stop();
            voiceBtn.setImageResource(AppResources.DrawableRes2.touch_voice_btn_unpressed);
        }

        @Override
        public void onSlideOut() {
            voiceBtn.setImageResource(AppResources.DrawableRes2.touch_voice_btn_pressed);
        }

        @Override
        public void onSlideIn() {
            voiceBtn.setImageResource(AppResources.DrawableRes2.touch_voice_btn_unpressed);
        }
    };

}

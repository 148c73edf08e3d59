/*
 * An image view that reports press and release to an optional callback and still hands every touch
 * event to the base class.
 */
package com.welvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welvavan.framework.base.image.PipelineView;

public class HlxTouchImagView extends PipelineView {
    private TouchCallBack touchCallBack;

    public HlxTouchImagView(Context context) {
        super(context);
    }

    public HlxTouchImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HlxTouchImagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both DOWN and MOVE call onPressed, so a drag fires it once per move event, not just
        // once.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchCallBack != null) {
                touchCallBack.onPressed();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (touchCallBack != null) {
                touchCallBack.onReleased();
            }
        }
        // The return value comes from the base class, so whether later events of the gesture
        // arrive depends on it, not on the callback.
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any earlier callback; passing null stops the notifications.
     */
    public void closeImage(TouchCallBack callBack) {
        this.touchCallBack = callBack;
    }

    public interface TouchCallBack {
        void onPressed();

        void onReleased();
    }
}

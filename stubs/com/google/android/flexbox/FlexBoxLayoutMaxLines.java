// Stand-in for a FlexboxLayout extension that no registry serves: a FlexboxLayout that tells a
// listener when each measure pass is done, so the caller can read the laid-out lines.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;

public class FlexBoxLayoutMaxLines extends FlexboxLayout {

    public interface IFlexBoxLayoutOnMeasureListener {
        void onCompleted();
    }

    private IFlexBoxLayoutOnMeasureListener onMeasureListener;

    public FlexBoxLayoutMaxLines(Context context) {
        super(context);
    }

    public FlexBoxLayoutMaxLines(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexBoxLayoutMaxLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutOnMeasureListener(IFlexBoxLayoutOnMeasureListener listener) {
        onMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (onMeasureListener != null) onMeasureListener.onCompleted();
    }
}

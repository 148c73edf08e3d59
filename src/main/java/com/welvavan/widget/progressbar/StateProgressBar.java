/*
 * A ProgressBar that switches its progress drawable between a running and a stopped image. Both
 * drawables come from XML attributes, falling back to theme attributes through ThemeUtils.
 * setStopped chooses between them through updateDrawable.
 */
package com.welvavan.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

public class StateProgressBar extends ProgressBar {
    private boolean stopped = false;
    private Drawable progressDrawable = null;
    private Drawable stopDrawable = null;
    private Drawable currentDrawable = null;

    public StateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray styled = null;
        try {
            // The finally block recycles the TypedArray even if a drawable lookup throws.
            styled = context.obtainStyledAttributes(attrs, R.styleable.StateProgressBar);
            progressDrawable = styled.getDrawable(R.styleable.StateProgressBar_state_progress_drawable_res);
            stopDrawable = styled.getDrawable(R.styleable.StateProgressBar_state_stop_drawable_res);
            if (progressDrawable == null) {
                progressDrawable = ThemeUtils.getAttrDrawable(getContext(), R.attr.drawableDownProgressRun);
            }
            if (stopDrawable == null) {
                stopDrawable = ThemeUtils.getAttrDrawable(getContext(), R.attr.drawableDownProgressStop);
            }
            updateDrawable();
        } finally {
            if (styled != null) {
                styled.recycle();
            }
        }
    }

    /**
     * A stopped bar with no stop drawable resolves to null. That clears currentDrawable and
     * invalidates, but leaves the ProgressBar's existing drawable in place. The identity check
     * skips setProgressDrawable when the choice has not changed.
     */
    private void updateDrawable() {
        Drawable drawable = null;
        if (stopped && stopDrawable != null) {
            drawable = stopDrawable;
        } else if (!stopped) {
            drawable = progressDrawable;
        }
        if (currentDrawable != drawable) {
            currentDrawable = drawable;
            if (drawable != null) {
                super.setProgressDrawable(drawable);
            }
            invalidate();
        }
    }

    /**
     * Only stores the drawables; they are applied on the next setStopped call, which always runs
     * updateDrawable even when the state is unchanged.
     */
    public void setDrawables(@NonNull Drawable progressDrawable, @NonNull Drawable stopDrawable) {
        this.progressDrawable = progressDrawable;
        this.stopDrawable = stopDrawable;
    }

    public void setStopped(boolean stopped) {
        if (stopped != this.stopped) {
            this.stopped = stopped;
        }
        updateDrawable();
    }
}

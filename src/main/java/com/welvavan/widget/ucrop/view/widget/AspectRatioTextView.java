/*
 * Shows one crop aspect ratio as a centered label, either its title or an "x:y" string built from
 * the two ratio sides, and draws a filled dot under the text while the view is selected. The ratio
 * comes from XML attributes in the constructors, or later from setAspectRatio. Both paths keep
 * aspectRatio at x / y, or at 0 when either side is 0. Selected text and the dot share the active
 * color, and getAspectRatio(true) flips the ratio and relabels the view before returning the
 * ratio.
 */
package com.welvavan.widget.ucrop.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welvavan.bbs.R;
import com.welvavan.widget.ucrop.model.AspectRatio;

import java.util.Locale;

public class AspectRatioTextView extends TextView {

    private String ratioTitle;
    private float ratioX, ratioY;
    /**
     * Width over height, or 0 when either side is 0; swapRatio leaves a 0 value untouched.
     */
    private float aspectRatio;

    private int dotSize;
    private Paint dotPaint;
    private final Rect bounds = new Rect();

    public AspectRatioTextView(Context context) {
        this(context, null);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    @TargetApi(21)
    public AspectRatioTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ucrop_AspectRatioTextView));
    }

    /**
     * Set the active color for the selection dot and for the selected text.
     *
     * @param resId - active color
     */
    private void applyActiveColor(@ColorInt int resId) {
        if (dotPaint != null) {
            dotPaint.setColor(resId);
        }
        // The selected state maps to the given color; every other state falls back to the
        // ucrop_color_widget resource.
        ColorStateList colorStateList = new ColorStateList(
            new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] { 0 }
            },
            new int[] { resId, ContextCompat.getColor(getContext(), R.color.ucrop_color_widget) }
        );
        setTextColor(colorStateList);
    }

    /**
     * Gets values from xml attributes.
     *
     * @param a - mapping of names attributes to resource ids
     */
    private void readAttributes(@NonNull TypedArray a) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        ratioTitle = a.getString(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title);
        ratioX = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x, 0f);
        ratioY = a.getFloat(R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y, 0f);
        // For sides 16 and 9 this gives about 1.778; a missing attribute defaults to 0, which
        // makes the ratio 0.
        aspectRatio = (ratioX == 0 || ratioY == 0) ? 0 : ratioX / ratioY;

        dotSize = getContext().getResources().getDimensionPixelSize(R.dimen.ucrop_size_dot_scale_text_view);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        updateTitle();
        // Runs after dotPaint is created, so the dot gets the active color as well as the text.
        applyActiveColor(getResources().getColor(R.color.ucrop_color_widget_active));

        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();
    }

    private void updateTitle() {
        if (!TextUtils.isEmpty(ratioTitle)) {
            setText(ratioTitle);
        } else {
            // With no title, sides 16 and 9 become "16:9"; each side is cast to int, so 1.5 shows
            // as "1", and Locale.US keeps ASCII digits.
            setText(String.format(Locale.US, "%d:%d", (int) ratioX, (int) ratioY));
        }
    }

    private void swapRatio() {
        // A 0 ratio is left as is; otherwise 16:9 becomes 9:16 and the ratio becomes 0.5625.
        if (aspectRatio != 0) {
            float temp = ratioX;
            ratioX = ratioY;
            ratioY = temp;
            aspectRatio = ratioX / ratioY;
        }
    }

    public float getAspectRatio(boolean toggleRatio) {
        if (toggleRatio) {
            swapRatio();
            // The label only changes when no title is set, because updateTitle prefers the title.
            updateTitle();
        }
        return aspectRatio;
    }

    public void setActiveColor(@ColorInt int resId) {
        applyActiveColor(resId);
        // Redraws so the dot picks up the new paint color.
        invalidate();
    }

    public void setAspectRatio(@NonNull AspectRatio aspectRatio) {
        ratioTitle = aspectRatio.getAspectRatioTitle();
        ratioX = aspectRatio.getAspectRatioX();
        ratioY = aspectRatio.getAspectRatioY();
        this.aspectRatio = (ratioX == 0 || ratioY == 0) ? 0 : ratioX / ratioY;
        updateTitle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            canvas.getClipBounds(bounds);
            // cx is half the clip width, measured from 0, and the dot sits dotSize pixels above
            // the clip bottom; dotSize / 2 is integer division, so a dotSize of 5 gives a radius
            // of 2.
            float cx = (bounds.right - bounds.left) / 2.0f;
            float cy = bounds.bottom - dotSize;
            canvas.drawCircle(cx, cy, dotSize / 2, dotPaint);
        }
    }
}

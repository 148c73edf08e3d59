/*
 * Draws a view filled with a vertical two-color gradient, clipped to rounded corners whose radii
 * come from the RoundCornerImageView XML attributes. The constructor resolves the four corner
 * radii once. setGradientColors stores the colors. On older platforms it installs a
 * GradientDrawable background that uses only the shared radius; otherwise it requests a redraw.
 * onSizeChanged records the size and the drawing rect. onDraw clips to the rounded path and then
 * paints the gradient with a shadow layer, so colors should be set before the view is drawn.
 */
package com.welvavan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;

/**
 * 渐变背景的view
 */
public class LinearGradientView extends View {

    /**
     * Full-view drawing bounds, refreshed in onSizeChanged and used as the gradient's extent and
     * the rectangle that is filled.
     */
    private RectF rect = new RectF();

    private float viewWidth;
    private float viewHeight;

    private Paint paint;
    private int startColor;
    private int endColor;
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;

    /**
     * A per-corner radius still equal to this value after reading attributes is replaced by the
     * shared radius.
     */
    private int defaultRadius = 0;

    public LinearGradientView(Context context) {
        this(context, null);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearGradientView(Context context, @Nullable AttributeSet attrs, int inf) {
        super(context, attrs, inf);

        initPaint();

        // On these older platforms the view draws into a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        radius =
            attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_radius, defaultRadius);
        leftTopRadius =
            attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_top_radius, defaultRadius);
        rightTopRadius =
            attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_top_radius, defaultRadius);
        rightBottomRadius =
            attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_right_bottom_radius, defaultRadius);
        leftBottomRadius =
            attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_left_bottom_radius, defaultRadius);

        // A corner left at 0 inherits the shared radius. For example, radius=8dp with only
        // left_top_radius=4dp gives corners 4, 8, 8, 8. An explicit 0 cannot be told apart from an
        // unset attribute, so it also inherits.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }

        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }

        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }

        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }

        attributes.recycle();


        // Layout-editor previews get fixed colors because nothing calls setGradientColors there.
        if (isInEditMode()) {
            setGradientColors(Color.parseColor("#00000000"), Color.parseColor("#FF0000"));
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 背后的渐变色的填充
     */
    @SuppressLint("WrongConstant")
    public void setGradientColors(@NonNull int startColor, @NonNull int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        // The background drawable lists endColor first with BOTTOM_TOP orientation, which puts
        // startColor at the top, matching onDraw's top-to-bottom order. It rounds all corners with
        // the single shared radius.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {

            GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{endColor, startColor});
            gradientDrawable.mutate();
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setCornerRadius(radius);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(gradientDrawable);
            }
        } else {
            invalidate();
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

        // Clipping comes first, so the gradient fill and its shadow are confined to the rounded
        // outline.
        clipToRoundedRect(canvas);
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The gradient runs from y=0 to the view bottom. Stops at 0.1 and 0.9 keep solid color
            // in the top and bottom tenths. For a 200px view, y 0–20 is pure startColor and y
            // 180–200 is pure endColor. MIRROR tiling only matters outside that range.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                rect.bottom, new int[]{startColor, endColor}, new float[]{0.1f, 0.90f}, Shader.TileMode.MIRROR);

            paint.setShader(linearGradient);
            paint.setShadowLayer(15f, 0, -1, endColor);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Builds a closed outline clockwise from the top-left corner. Each corner is a quadratic curve
     * whose control point is the square corner itself, which approximates a circular arc.
     */
    private void clipToRoundedRect(Canvas canvas) {
        // Minimum size the corners need without overlapping. With left radii 10/20 and right radii
        // 30/5, topWidth is 20+30=50, so a 40px-wide view skips clipping and draws square corners.
        int topWidth = Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius);
        int leftHeight = Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius);

        if (viewWidth < topWidth || viewHeight < leftHeight) {
            return;
        }

        Path path = new Path();
        path.moveTo(leftTopRadius, 0);
        path.lineTo(viewWidth - rightTopRadius, 0);
        path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
        path.lineTo(viewWidth, viewHeight - rightBottomRadius);
        path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
        path.lineTo(leftBottomRadius, viewHeight);
        path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
        path.lineTo(0, leftTopRadius);
        path.quadTo(0, 0, leftTopRadius, 0);
        canvas.clipPath(path);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adds padding on top of the size super measured, then lets the parent's measure spec cap
        // or override it.
        int width = getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(
            height, heightMeasureSpec, 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Keeps the size as floats for path building and resets the gradient bounds. Until this
        // first runs, rect is empty and viewWidth/viewHeight are 0, so nothing is clipped or
        // filled.
        viewWidth = getWidth();
        viewHeight = getHeight();
        rect.set(0, 0, w, h);
    }
}

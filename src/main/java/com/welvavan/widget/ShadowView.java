/*
 * Draws a blurred rounded rectangle as a soft shadow, configured from ShadowView XML attributes
 * for color, corner radius, blur radius and blur style. The constructor reads these values once,
 * builds the mask filter and switches the view to a software layer. onDraw reapplies the current
 * color and the filter on each pass. Only the color can change later, through setShadowColor.
 */
package com.welvavan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DeviceUtils;

public class ShadowView extends View {

    private static final float  DEFAULT_BLUR_RADIUS = 4.0f;
    /**
     * Integer codes for the shadow_blur_type attribute, mapped in the constructor to
     * BlurMaskFilter.Blur styles.
     */
    private static final int    BLUR_NORMAL         = 0;
    private static final int    BLUR_SOLID          = 1;
    private static final int    BLUR_OUTER          = 2;
    private static final int    BLUR_INNER          = 3;

    @ColorInt private int       shadowColor;
    private float               rectRadius;
    private float               blurRadius;

    private Blur                blurType;
    private Paint               paint;
    private BlurMaskFilter      blurMaskFilter;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);

        shadowColor = typedArray.getColor(R.styleable.ShadowView_shadow_color,
                getContext().getResources().getColor(R.color.background_shadow));

        rectRadius = typedArray.getDimension(R.styleable.ShadowView_shadow_rect_radius, 0.0f);

        blurRadius = typedArray.getDimension(R.styleable.ShadowView_shadow_blur_radius, DEFAULT_BLUR_RADIUS);

        // Any code outside 0–3 falls back to NORMAL, the same as the default.
        int type = typedArray.getInt(R.styleable.ShadowView_shadow_blur_type, BLUR_NORMAL);
        switch (type) {
        case BLUR_NORMAL:
            blurType = Blur.NORMAL;
            break;
        case BLUR_SOLID:
            blurType = Blur.SOLID;
            break;
        case BLUR_OUTER:
            blurType = Blur.OUTER;
            break;
        case BLUR_INNER:
            blurType = Blur.INNER;
            break;
        default:
            blurType = Blur.NORMAL;
            break;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Built once from the constructor-time blur radius. Changing blurRadius afterward would
        // not affect the filter.
        blurMaskFilter = new BlurMaskFilter(blurRadius, blurType);

        // The software layer is needed for BlurMaskFilter to be rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    public void setShadowColor(@ColorInt int color) {
        shadowColor = color;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(shadowColor);
        paint.setMaskFilter(blurMaskFilter);

        // Each edge is inset by padding plus blurRadius so the blur spreading outward stays inside
        // the view. A 100px-wide view with no padding and blur 4 draws from x=4 to x=96.
        float rectLeft = getPaddingLeft() + blurRadius;
        float rectTop = getPaddingTop() + blurRadius;
        float rectRight = getWidth() - getPaddingRight() - blurRadius;
        float rectBottom = getHeight() - getPaddingBottom() - blurRadius;

        // The float-coordinate drawRoundRect overload exists only from Lollipop. Earlier versions
        // need a RectF.
        if (DeviceUtils.isLollipopOrLater()) {
            canvas.drawRoundRect(rectLeft, rectTop, rectRight, rectBottom, rectRadius, rectRadius, paint);
        } else {
            RectF rectF = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
        }
    }
}

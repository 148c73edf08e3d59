/*
 * Draws one rounded bar under a row of tabs and slides it between them as pages scroll. Callers
 * supply the tab bounds through setPositionDataList and forward scroll events to onPageScrolled.
 * That method picks the bar's edges for the current and next tab by mode and blends them by the
 * offset through separate start and end interpolators. It stores the result in rect and
 * invalidates, and onDraw only paints rect. Until onPageScrolled runs with a non-empty list, rect
 * stays zero-sized and nothing visible is drawn.
 */
package com.welvavan.widget.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.welvavan.framework.base.utils.DisplayUtils;

import java.util.List;

/**
 * 直线指示器
 */

public class LinePagerIndicator extends View {

    /**
     * The values are not in declaration order: MATCH_EDGE is 1 and WRAP_CONTENT is 2. mode starts
     * at 0, which is MODE_EXACTLY.
     */
    public static final int MODE_EXACTLY = 0;
    public static final int MODE_WRAP_CONTENT = 2;
    public static final int MODE_MATCH_EDGE = 1;

    private int mode;
    /**
     * yOffset lifts the bar from the bottom edge. xOffset insets both ends, but only in MATCH_EDGE
     * and EXACTLY.
     */
    private float yOffset;
    private float xOffset;
    private float lineHeight;
    /**
     * Read only in WRAP_CONTENT, where it sets the bar's fixed width.
     */
    private float lineWidth;
    private float roundRadius;

    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private Paint paint;
    private List<PositionData> positionDataList;
    private RectF rect = new RectF();
    private Integer color;

    public LinePagerIndicator(Context context) {
        super(context);
        init(context);
    }

    /**
     * The list must be non-empty, which onPageScrolled checks. Out-of-range positions are built
     * from the first or last item, shifted by offset times its width(). Example: if the last of 3
     * items has left 200 and width() 100, position 4 gives an offset of 2 and a left of 400.
     */
    private PositionData getPositionData(List<PositionData> positionDataList, int position) {
        if (position >= 0 && position <= positionDataList.size() - 1) {
            return positionDataList.get(position);
        } else {
            // extrapolate beyond the list from the nearest item, one width per step
            PositionData result = new PositionData();
            PositionData baseData;
            int offset;
            if (position < 0) {
                offset = position;
                baseData = positionDataList.get(0);
            } else {
                // Counts steps past the last index: with size 3, position 3 gives 1.
                offset = position - positionDataList.size() + 1;
                baseData = positionDataList.get(positionDataList.size() - 1);
            }
            result.left = baseData.left + offset * baseData.width();
            result.top = baseData.top;
            result.right = baseData.right + offset * baseData.width();
            result.bottom = baseData.bottom;
            result.contentLeft = baseData.contentLeft + offset * baseData.width();
            result.contentTop = baseData.contentTop;
            result.contentRight = baseData.contentRight + offset * baseData.width();
            result.contentBottom = baseData.contentBottom;
            return result;
        }
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // Default bar size is 3dp tall and 10dp wide, converted to pixels.
        lineHeight = DisplayUtils.dipToPx(context, 3);
        lineWidth = DisplayUtils.dipToPx(context, 10);
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getMode() {
        return mode;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // The white fallback is stored, so it stays until setColor is called again.
        if (color == null)
            color = Color.WHITE;
        paint.setColor(color);

        // 计算锚点位置
        PositionData current = getPositionData(positionDataList, position);
        // On the last page, position + 1 comes from extrapolation, so there is always a target to
        // blend toward.
        PositionData next = getPositionData(positionDataList, position + 1);
        float leftX;
        float nextLeftX;
        float rightX;
        float nextRightX;
        // MATCH_EDGE uses the content bounds and EXACTLY the full item bounds, both inset by
        // xOffset. The final branch, WRAP_CONTENT, centres a lineWidth bar on the item and ignores
        // xOffset.
        if (mode == MODE_MATCH_EDGE) {
            leftX = current.contentLeft + xOffset;
            nextLeftX = next.contentLeft + xOffset;
            rightX = current.contentRight - xOffset;
            nextRightX = next.contentRight - xOffset;
        } else if (mode == MODE_EXACTLY) {
            leftX = current.left + xOffset;
            nextLeftX = next.left + xOffset;
            rightX = current.right - xOffset;
            nextRightX = next.right - xOffset;
        } else {
            // Example: an item with left 100, width() 80 and lineWidth 20 gives leftX 130 and
            // rightX 150.
            leftX = current.left + (current.width() - lineWidth) / 2;
            nextLeftX = next.left + (next.width() - lineWidth) / 2;
            rightX = current.left + (current.width() + lineWidth) / 2;
            nextRightX = next.left + (next.width() + lineWidth) / 2;
        }

        // Example: with leftX 130, nextLeftX 230, an offset of 0.5 and a linear interpolator,
        // rect.left is 180. Different start and end interpolators move the two edges at different
        // rates, so the bar stretches mid-scroll.
        rect.left = leftX + (nextLeftX - leftX) * startInterpolator.getInterpolation(positionOffset);
        rect.right = rightX + (nextRightX - rightX) * endInterpolator.getInterpolation(positionOffset);
        // Depends on getHeight(), so the bar's vertical place follows the view's current size at
        // the time of the scroll.
        rect.top = getHeight() - lineHeight - yOffset;
        rect.bottom = getHeight() - yOffset;
        invalidate();
    }

    /**
     * Has no effect; the bar moves only through onPageScrolled.
     */
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageSelected(int position) {

    }

    /**
     * Kept by reference, so later changes to the list show up on the next onPageScrolled.
     */
    public void setPositionDataList(List<PositionData> positionDataList) {
        this.positionDataList = positionDataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    /**
     * Does not repaint by itself; paint picks up the colour on the next onPageScrolled.
     */
    public void setColor(Integer color) {
        this.color = color;
    }

    public void setColors(Integer color) {
        setColor(color);
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
        // Passing null restores a linear interpolator, so onPageScrolled always has one to call.
        if (this.endInterpolator == null) {
            this.endInterpolator = new LinearInterpolator();
        }
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 设置直线模式
     */
    public void setMode(int mode) {
        // Any other value throws and leaves the current mode unchanged.
        if (mode == MODE_WRAP_CONTENT || mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
        if (this.startInterpolator == null) {
            this.startInterpolator = new LinearInterpolator();
        }
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}

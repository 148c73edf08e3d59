/*
 * Draws a grid of divider bars over a table: a horizontal bar at the top of each row plus one at
 * the bottom of the last row, then a vertical bar at the left of each cell of the first row plus
 * one at its right edge. Bar thickness and color come from layout attributes, and fall back to 1
 * pixel and an opaque gray when the attribute is not set or there are no attributes.
 */
package com.welvavan.widget.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;

public class MapTableLayout extends TableLayout {
    private Paint dividerPaint;
    private int dividerSize = 1;
    private int dividerColor = 0xFF888888;

    public MapTableLayout(Context context) {
        super(context);
        init();
    }

    public MapTableLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MapTableLayout);
            dividerSize = typedArray.getDimensionPixelSize(R.styleable.MapTableLayout_tableDividerSize, 1);
            dividerColor = typedArray.getColor(R.styleable.MapTableLayout_tableDividerColor, 0xFF888888);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default, so the divider drawing runs only because this flag is
        // cleared.
        setWillNotDraw(false);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        
        // Both offsets start inside the padding. After the row loop, offsetHeight is the bottom of
        // the last row, and the vertical bars run down to it.
        int offsetHeight = getPaddingTop();
        int offsetWidth = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            // draw row divider
            View item = getChildAt(i);
            canvas.drawRect(getPaddingLeft(), offsetHeight, getWidth(), offsetHeight + dividerSize, dividerPaint);
            offsetHeight += item.getHeight();
        }
        // The closing bar is drawn upward from the last row's bottom, so it stays inside the table
        // instead of below it.
        canvas.drawRect(getPaddingLeft(), offsetHeight - dividerSize, getWidth(), offsetHeight, dividerPaint);
    
        // Column positions come from the first row only, so that child must be a ViewGroup, and
        // later rows do not move the bars. Example: cell widths 100 and 150 with no padding give
        // bars at 0 and 100, and a closing bar from 249 to 250.
        ViewGroup item = (ViewGroup) getChildAt(0);
        count = item.getChildCount();
        for (int i = 0; i < count; i++) {
            // draw col divider
            View column = item.getChildAt(i);
            canvas.drawRect(offsetWidth, getPaddingTop(), offsetWidth + dividerSize, offsetHeight, dividerPaint);
            offsetWidth += column.getWidth();
        }
        canvas.drawRect(offsetWidth - dividerSize, getPaddingTop(), offsetWidth, offsetHeight, dividerPaint);
    }
}

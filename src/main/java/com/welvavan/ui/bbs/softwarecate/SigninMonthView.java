/*
 * Draws one month of sign-in days as a seven-column grid and maps taps on it back to day cells.
 * setCalendar must be called first. It stores the cell list built by SignDetail.getItems, computes
 * the content height, text baseline and row count, then requests redraw and layout. onMeasure
 * fixes the height to rows times itemHeight, and onDraw derives the column width and paints only
 * current-month cells. The touch path records the pointer position, and onClick turns it into a
 * cell index for OnDayClickListener; the view registers itself as its own click listener.
 */
package com.welvavan.ui.bbs.softwarecate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.simple.colorful.ThemeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 单月日历视图
 */
public class SigninMonthView extends View implements View.OnClickListener {

    static final int DEFAULT_TEXT_SIZE_SP = 14;

    public interface OnDayClickListener {
        void onDayClick(SoftwareCateFilter item);
    }

    /**
     * Shared by every drawn cell; drawDayText changes its size and colour per item, so the values
     * set in initAttributes do not persist after the first draw.
     */
    protected Paint paint = new Paint();

    protected int year;

    protected int month;

    /**
     * Read from the calendar_item_height attribute with default 0, in which case the content
     * height is 0 and taps find no cell.
     */
    protected int itemHeight;

    /**
     * Set only in onDraw; until the first draw it is 0 and getItemAtTouch returns null.
     */
    protected int itemWidth;

    protected int weekRows;

    protected int contentHeight;

    protected float textBaseline;

    /**
     * Cells after the last day needed to finish its week, from 0 when the month ends on Saturday
     * up to 6.
     */
    protected int trailingBlankCount;

    protected OnDayClickListener listener;

    /**
     * Row-major cell list from setCalendar, seven per row; null until setCalendar runs.
     */
    List<SoftwareCateFilter> items;


    public SigninMonthView(@NonNull Context context) {
        this(context, null);
    }


    public SigninMonthView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    /**
     * Empty hooks for subclasses: onBeforeDraw runs once per onDraw after itemWidth is known, and
     * onBeforeDrawItem runs before each drawn cell with its top-left corner.
     */
    protected void onBeforeDraw() {}

    protected void onPrepareLayout() {}

    protected void onBeforeDrawItem(int left, int top) {}

    protected boolean shouldDrawItem(Canvas canvas, SoftwareCateFilter item, int row, int column, boolean selected) {
        return true;
    }

    protected void onDrawExtra(Canvas canvas, SoftwareCateFilter item, int row, int column) {}

    private void drawItem(Canvas canvas, SoftwareCateFilter item, int row, int column, int index) {
        // Cell origin inside the padded area: row 2, column 3 with itemWidth 100, itemHeight 60
        // and left padding 10 gives left 310, top 120.
        int left = column * itemWidth + getPaddingLeft();
        int top = row * itemHeight;
        onBeforeDrawItem(left, top);
        drawDayText(canvas, item, left, top);
    }

    protected void drawDayText(Canvas canvas, SoftwareCateFilter item, int left, int top) {
        // The baseline from computeTextMetrics centres the text vertically in the cell, then moves
        // it up by one dp.
        float baseLine = textBaseline + top - DisplayUtils.dip2px(getContext(), 1);
        int centerX = left + itemWidth / 2;
        String day;
        // The status stored via setYear picks the style: 0 shows the 补签 label instead of the
        // number, 1 shows the day in green, and anything else shows it in the theme's quaternary
        // text colour.
        if (item.getYear() == 0) {
            paint.setTextSize(DisplayUtils.dip2px(getContext(), 13));
            paint.setColor(getContext().getResources().getColor(R.color.signin_leakage));
            day = "补签";
        } else if (item.getYear() == 1) {
            day = String.valueOf(item.getDay());
            paint.setTextSize(DisplayUtils.dip2px(getContext(), 15));
            paint.setColor(getContext().getResources().getColor(R.color.color_fourth_green));
        } else {
            day = String.valueOf(item.getDay());
            paint.setTextSize(DisplayUtils.dip2px(getContext(), 15));
            paint.setColor(ThemeUtils.getColor(getContext(), R.attr.textColorQuaternaryNew));
        }
        canvas.drawText(day, centerX, baseLine, paint);
    }


    float downX;
    float downY;
    boolean tapValid = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-touch gestures are declined outright and skip the default handling, so no click
        // fires for them.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();

                // A new gesture starts as a valid tap; a move of more than 50 px from the down
                // point on either axis cancels it.
                tapValid = true;
                break;
            case MotionEvent.ACTION_UP:
                // The release point replaces the down point, so getItemAtTouch locates the cell
                // where the finger lifted.
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapValid) {
                    float dy = event.getY() - downY;
                    float dx = event.getX() - downX;

                    if (!((Math.abs(dy) <= 50) && (Math.abs(dx) <= 50))) {
                        tapValid = false;
                    }
                }
                break;
        }
        // Default View handling still runs; for a clickable view it delivers onClick after
        // ACTION_UP.
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (!tapValid) {
            return;
        }

        SoftwareCateFilter item = getItemAtTouch();
        if (item == null) {
            return;
        }

        // Leading and trailing cells from adjacent months are not expanded and are ignored.
        if (!item.isExpanded()) {
            return;
        }

        if (listener != null) {
            listener.onDayClick(item);
        }
    }

    protected SoftwareCateFilter getItemAtTouch() {
        if (itemWidth == 0 || itemHeight == 0) {
            return null;
        }

        int touchIndex = 0;
        // The int cast applies to the padded x before dividing, so points just inside the left
        // padding truncate to column 0, and anything past the seventh column is clamped to 6. With
        // padding 10, itemWidth 100 and x 255, plus y 130 over itemHeight 60, column 2 and row 2
        // give index 16.
        int column = (int) (downX - getPaddingLeft()) / itemWidth;
        column = column >= 7 ? 6 : column;
        int row = (int) downY / itemHeight;
        touchIndex = row * 7 + column;
        // Positions past the end of the list, such as a tap below the grid, return null.
        if (touchIndex >= 0 && touchIndex < items.size()) {
            return items.get(touchIndex);
        }
        return null;
    }

    protected final int indexOfItem(SoftwareCateFilter item) {
        return items.indexOf(item);
    }


    public final void setListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SigninMonthView);

        // Text colour and size fall back to 0xff111111 and 14 sp when the attributes are absent.
        int textColor = a.getColor(R.styleable.SigninMonthView_calendar_text_color, 0xff111111);
        int textSize = a.getDimensionPixelSize(R.styleable.SigninMonthView_calendar_text_size, DisplayUtils.sp2px(DEFAULT_TEXT_SIZE_SP));
        itemHeight = a.getDimensionPixelSize(R.styleable.SigninMonthView_calendar_item_height, 0);

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        paint.setTextSize(textSize);

        // Registering itself makes the view clickable; onClick then filters out taps that
        // onTouchEvent marked invalid.
        setOnClickListener(this);
    }

    public final void setCalendar(int year, int month, @NonNull List<SoftwareCateFilter> items) {
        this.year = year;
        this.month = month;

        this.items = items;

        // Order matters: contentHeight and textBaseline depend on itemHeight and the current
        // paint, and updateLayoutMetrics then triggers the redraw and remeasure that use them.
        contentHeight = calcContentHeight(year, month, itemHeight);
        computeTextMetrics();
        updateLayoutMetrics();
    }

    void computeTextMetrics() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Puts the vertical middle of the font box at the cell's middle; itemHeight / 2 is integer
        // division, so odd heights lose half a pixel.
        textBaseline = (itemHeight / 2)
                - fontMetrics.descent
                + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @SuppressLint("WrongConstant")
    private void updateLayoutMetrics() {
        trailingBlankCount = trailingBlankDays(year, month);
        // The three parts always sum to a multiple of seven. A 30-day month starting on Wednesday
        // (offset 3) ends on Thursday, leaving 2 blanks, so (3 + 30 + 2) / 7 = 5 rows.
        weekRows = (getFirstDayOffset(year, month) + DateUtils.getDaysOfMonth(year, month) + trailingBlankCount) / 7;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setCalendar has produced rows.
        if (weekRows == 0) {
            return;
        }

        // Integer division, so up to six leftover pixels stay unused at the right.
        itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        onBeforeDraw();
        SoftwareCateFilter item;
        for (int row = 0, index = 0; row < weekRows; row++) {
            for (int column = 0; column < 7; column++, index++) {
                item = items.get(index);
                if (index > items.size() - trailingBlankCount) {
                    return;
                }
                // Only current-month cells are painted, so adjacent-month cells appear as blank
                // space.
                if (item.isExpanded()) {
                    drawItem(canvas, item, row, column, index);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = heightMeasureSpec;
        if (weekRows != 0) {
            // Once rows are known, the height is forced to rows times itemHeight whatever the
            // parent allows; the width spec passes through unchanged.
            measureHeight = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, measureHeight);
    }

    private static int trailingBlankDays(int year, int month) {
        return remainingDaysInWeek(year, month, DateUtils.getDaysOfMonth(year, month));
    }

    private static int remainingDaysInWeek(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, dayOfMonth);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Saturday gives 0 and a Sunday
        // gives 6.
        return 7 - dayOfWeek;
    }

    /**
     * 计算日历图高度
     */
    private static int calcContentHeight(int year, int month, int itemHeight) {
        Calendar.getInstance().set(year, month - 1, 1);
        int firstDayOffset = getFirstDayOffset(year, month);
        int monthDays = DateUtils.getDaysOfMonth(year, month);
        int remaining = remainingDaysInWeek(year, month, monthDays);
        // The same row count that updateLayoutMetrics computes, here multiplied by the cell
        // height.
        int rows = (firstDayOffset + monthDays + remaining) / 7;
        return rows * itemHeight;
    }

    /**
     * 当月 1 号是星期几，0 表示星期日
     */
    public static int getFirstDayOffset(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // month is 1-based and converted to Calendar's 0-based field; subtracting 1 from
        // DAY_OF_WEEK gives 0 for Sunday through 6 for Saturday.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}

package com.welvavan.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items scrolled up and down; the item in the middle is the selected one. Items are
 * drawn with toString(). Besides the colours, size and spacing of the items it can draw an
 * indicator (lines above and below the middle), a curtain (a band behind it), fade the far items
 * (atmospheric), squeeze them as on a drum (curved) and scroll round without end (cyclic).
 */
public class WheelPicker extends View implements WheelPickerApi, Runnable {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.LINEAR_TEXT_FLAG);
    private final Scroller scroller;
    private final Rect drawnRect = new Rect();
    private final Rect selectedRect = new Rect();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker tracker;

    private List data = new ArrayList();
    private OnItemSelectedListener onItemSelectedListener;
    private OnWheelChangeListener onWheelChangeListener;

    private int visibleItemCount = 7;
    private int itemTextColor = 0xFF888888;
    private int selectedItemTextColor = 0xFF333333;
    private int itemTextSize;
    private int itemSpace;
    private int itemAlign = ALIGN_CENTER;
    private int indicatorSize;
    private int indicatorColor = 0xFFEE3333;
    private int curtainColor = 0x88FFFFFF;
    private boolean indicatorEnabled;
    private boolean curtainEnabled;
    private boolean atmosphericEnabled;
    private boolean curved;
    private boolean cyclic;
    private String maximumWidthText;
    private boolean maximumWidthTextEnabled;
    private int maximumWidth;

    private int selectedItemPosition;
    private int currentItemPosition;
    private int itemHeight;
    private int textMaxWidth;
    private int textMaxHeight;
    private int minFlingY;
    private int maxFlingY;
    private int scrollOffsetY;
    private int lastPointY;
    private int downPointY;
    private boolean isClick;
    private boolean isForceFinishScroll;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        indicatorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        paint.setTextSize(itemTextSize);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        computeTextSize();
    }

    private void computeTextSize() {
        textMaxWidth = 0;
        textMaxHeight = 0;
        if (maximumWidthTextEnabled && maximumWidthText != null) {
            textMaxWidth = (int) paint.measureText(maximumWidthText);
        } else {
            for (Object item : data) {
                textMaxWidth = Math.max(textMaxWidth, (int) paint.measureText(String.valueOf(item)));
            }
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        textMaxHeight = (int) (metrics.bottom - metrics.top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = textMaxWidth;
        if (maximumWidth > 0) {
            contentWidth = Math.min(contentWidth, maximumWidth);
        }
        int contentHeight = textMaxHeight * visibleItemCount + itemSpace * (visibleItemCount - 1);
        if (curved) {
            contentHeight = (int) (2 * contentHeight / Math.PI);
        }
        contentWidth += getPaddingLeft() + getPaddingRight();
        contentHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        drawnRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        itemHeight = Math.max(1, drawnRect.height() / visibleItemCount);
        int centerY = drawnRect.centerY();
        selectedRect.set(drawnRect.left, centerY - itemHeight / 2, drawnRect.right, centerY + itemHeight / 2);
        computeFlingLimits();
        scrollOffsetY = 0;
    }

    private void computeFlingLimits() {
        int currentItemOffset = selectedItemPosition * itemHeight;
        minFlingY = cyclic ? Integer.MIN_VALUE : -itemHeight * (data.size() - 1) + currentItemOffset;
        maxFlingY = cyclic ? Integer.MAX_VALUE : currentItemOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty() || itemHeight == 0) {
            return;
        }
        if (curtainEnabled) {
            paint.setColor(curtainColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(selectedRect, paint);
        }
        int centerY = drawnRect.centerY();
        int half = visibleItemCount / 2 + 1;
        int scrolledItems = -scrollOffsetY / itemHeight;
        int firstIndex = selectedItemPosition + scrolledItems - half;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int index = firstIndex; index <= firstIndex + half * 2; index++) {
            int dataIndex = index;
            if (cyclic) {
                dataIndex = ((index % data.size()) + data.size()) % data.size();
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            String text = String.valueOf(data.get(dataIndex));
            int itemCenterY = centerY + (index - selectedItemPosition) * itemHeight + scrollOffsetY;
            float distance = Math.abs(itemCenterY - centerY);
            float ratio = Math.min(1f, distance / (drawnRect.height() / 2f));
            boolean selected = distance < itemHeight / 2f;
            paint.setColor(selected ? selectedItemTextColor : itemTextColor);
            if (atmosphericEnabled) {
                paint.setAlpha((int) (255 * (1 - ratio * 0.8f)));
            }
            float drawY = itemCenterY;
            canvas.save();
            canvas.clipRect(drawnRect);
            if (curved) {
                float angle = (float) ((itemCenterY - centerY) / (drawnRect.height() / 2f) * Math.PI / 2);
                float scale = (float) Math.cos(Math.max(-Math.PI / 2, Math.min(Math.PI / 2, angle)));
                drawY = centerY + (float) Math.sin(angle) * drawnRect.height() / 2f;
                canvas.scale(1f, Math.max(0.1f, scale), drawnRect.centerX(), drawY);
            }
            float textWidth = paint.measureText(text);
            float x;
            if (itemAlign == ALIGN_LEFT) {
                x = drawnRect.left;
            } else if (itemAlign == ALIGN_RIGHT) {
                x = drawnRect.right - textWidth;
            } else {
                x = drawnRect.centerX() - textWidth / 2;
            }
            canvas.drawText(text, x, drawY + baselineShift, paint);
            canvas.restore();
        }
        if (indicatorEnabled) {
            paint.setColor(indicatorColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(selectedRect.left, selectedRect.top, selectedRect.right, selectedRect.top + indicatorSize, paint);
            canvas.drawRect(selectedRect.left, selectedRect.bottom - indicatorSize, selectedRect.right, selectedRect.bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (tracker == null) {
                    tracker = VelocityTracker.obtain();
                } else {
                    tracker.clear();
                }
                tracker.addMovement(event);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isForceFinishScroll = true;
                }
                downPointY = lastPointY = (int) event.getY();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(downPointY - event.getY()) < touchSlop && isClick) {
                    break;
                }
                isClick = false;
                tracker.addMovement(event);
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                float move = event.getY() - lastPointY;
                if (Math.abs(move) >= 1) {
                    scrollOffsetY += move;
                    lastPointY = (int) event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (isClick && !isForceFinishScroll) {
                    performClick();
                    break;
                }
                tracker.addMovement(event);
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                isForceFinishScroll = false;
                int velocity = (int) tracker.getYVelocity();
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, scrollOffsetY, 0, velocity, 0, 0, minFlingY, maxFlingY);
                    scroller.setFinalY(scroller.getFinalY() + computeDistanceToEndPoint(scroller.getFinalY() % itemHeight));
                } else {
                    scroller.startScroll(0, scrollOffsetY, 0, computeDistanceToEndPoint(scrollOffsetY % itemHeight));
                }
                if (!cyclic) {
                    if (scroller.getFinalY() > maxFlingY) {
                        scroller.setFinalY(maxFlingY);
                    } else if (scroller.getFinalY() < minFlingY) {
                        scroller.setFinalY(minFlingY);
                    }
                }
                handler.post(this);
                if (tracker != null) {
                    tracker.recycle();
                    tracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (tracker != null) {
                    tracker.recycle();
                    tracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int computeDistanceToEndPoint(int remainder) {
        if (Math.abs(remainder) > itemHeight / 2) {
            return scrollOffsetY < 0 ? -itemHeight - remainder : itemHeight - remainder;
        }
        return -remainder;
    }

    @Override
    public void run() {
        if (data.isEmpty() || itemHeight == 0) {
            return;
        }
        if (scroller.isFinished() && !isForceFinishScroll) {
            int position = (-scrollOffsetY / itemHeight + selectedItemPosition) % data.size();
            position = position < 0 ? position + data.size() : position;
            currentItemPosition = position;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(position), position);
            }
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelSelected(position);
                onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
        if (scroller.computeScrollOffset()) {
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_SCROLLING);
            }
            scrollOffsetY = scroller.getCurrY();
            if (onWheelChangeListener != null) {
                onWheelChangeListener.onWheelScrolled(scrollOffsetY);
            }
            invalidate();
            handler.postDelayed(this, 16);
        }
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedItemPosition > this.data.size() - 1 || currentItemPosition > this.data.size() - 1) {
            selectedItemPosition = currentItemPosition = Math.max(0, this.data.size() - 1);
        } else {
            selectedItemPosition = currentItemPosition;
        }
        scrollOffsetY = 0;
        computeTextSize();
        computeFlingLimits();
        requestLayout();
        invalidate();
    }

    @Override
    public void setSelectedItemPosition(int position) {
        position = Math.min(position, data.size() - 1);
        position = Math.max(position, 0);
        selectedItemPosition = position;
        currentItemPosition = position;
        scrollOffsetY = 0;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        computeFlingLimits();
        invalidate();
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    @Override
    public int getCurrentItemIndex() {
        return currentItemPosition;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemSelectedListener(WheelSelectionListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    @Override
    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    @Override
    public void setVisibleItemCount(int count) {
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    @Override
    public boolean isCyclic() {
        return cyclic;
    }

    @Override
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        computeFlingLimits();
        invalidate();
    }

    @Override
    public int getItemTextColor() {
        return itemTextColor;
    }

    @Override
    public void setItemTextColor(int textColor) {
        itemTextColor = textColor;
        invalidate();
    }

    @Override
    public int getSelectedItemTextColor() {
        return selectedItemTextColor;
    }

    @Override
    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    @Override
    public int getItemTextSize() {
        return itemTextSize;
    }

    @Override
    public void setItemTextSize(int textSize) {
        itemTextSize = textSize;
        paint.setTextSize(textSize);
        computeTextSize();
        requestLayout();
        invalidate();
    }

    @Override
    public int getItemSpace() {
        return itemSpace;
    }

    @Override
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    @Override
    public int getItemAlign() {
        return itemAlign;
    }

    @Override
    public void setItemAlign(int align) {
        itemAlign = align;
        invalidate();
    }

    @Override
    public boolean isCurved() {
        return curved;
    }

    @Override
    public void setCurved(boolean curved) {
        this.curved = curved;
        requestLayout();
    }

    @Override
    public boolean isAtmosphericEnabled() {
        return atmosphericEnabled;
    }

    @Override
    public void setAtmosphericEnabled(boolean enabled) {
        atmosphericEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isIndicatorEnabled() {
        return indicatorEnabled;
    }

    @Override
    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        invalidate();
    }

    @Override
    public int getIndicatorSize() {
        return indicatorSize;
    }

    @Override
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        invalidate();
    }

    @Override
    public int getIndicatorColor() {
        return indicatorColor;
    }

    @Override
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    @Override
    public boolean isCurtainEnabled() {
        return curtainEnabled;
    }

    @Override
    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
        invalidate();
    }

    @Override
    public int getCurtainColor() {
        return curtainColor;
    }

    @Override
    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    @Override
    public String getMaximumWidthText() {
        return maximumWidthText;
    }

    @Override
    public void setMaximumWidthText(String text) {
        maximumWidthText = text;
        computeTextSize();
        requestLayout();
    }

    @Override
    public boolean isMaximumWidthTextEnabled() {
        return maximumWidthTextEnabled;
    }

    @Override
    public void setMaximumWidthTextEnabled(boolean enabled) {
        maximumWidthTextEnabled = enabled;
        computeTextSize();
        requestLayout();
    }

    @Override
    public int getMaximumWidth() {
        return maximumWidth;
    }

    @Override
    public void setMaximumWidth(int width) {
        maximumWidth = width;
        requestLayout();
    }

    @Override
    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        computeTextSize();
        requestLayout();
        invalidate();
    }

    /**
     * Hears the item that comes to rest in the middle.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * {@link OnItemSelectedListener} under the name the profile pages use.
     */
    public interface WheelSelectionListener extends OnItemSelectedListener {
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}

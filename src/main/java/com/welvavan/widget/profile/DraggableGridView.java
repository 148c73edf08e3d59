package com.welvavan.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Square cells in rows of four. A tap on a cell reaches the item click listener; a long press
 * picks the cell up, it follows the finger and is dropped at the cell under the finger, and the
 * move listener hears the old and new position. Cells with their own click listener (an "add"
 * button) keep their taps and are not moved.
 */
public class DraggableGridView extends ViewGroup {

    private static final int COLUMNS = 4;

    private final int spacing;
    private final int touchSlop;
    private OnItemMoveListener onItemMoveListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int cellSize;
    private int touchedIndex = -1;
    private int dragIndex = -1;
    private float downX;
    private float downY;
    private boolean moved;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (touchedIndex >= 0 && !moved) {
                dragIndex = touchedIndex;
                View child = getChildAt(dragIndex);
                child.setAlpha(0.7f);
                child.setScaleX(1.1f);
                child.setScaleY(1.1f);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    };

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (5 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        onItemMoveListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Drops a long press still waiting to pick a cell up.
     */
    public void removeCallbacks() {
        removeCallbacks(longPress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cellSize + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cellSize + spacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The picked-up cell is drawn last, above the others.
        if (dragIndex < 0 || dragIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragIndex;
        }
        return i >= dragIndex ? i + 1 : i;
    }

    private int indexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragIndex >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                touchedIndex = indexAt(downX, downY);
                if (touchedIndex >= 0 && !getChildAt(touchedIndex).hasOnClickListeners()) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return touchedIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (dragIndex >= 0) {
                    View child = getChildAt(dragIndex);
                    child.setTranslationX(event.getX() - downX);
                    child.setTranslationY(event.getY() - downY);
                } else if (moved) {
                    removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragIndex >= 0) {
                    drop(event.getX(), event.getY());
                } else if (!moved && touchedIndex >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(null, getChildAt(touchedIndex), touchedIndex, touchedIndex);
                }
                touchedIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragIndex >= 0) {
                    drop(downX, downY);
                }
                touchedIndex = -1;
                return true;
            default:
                return true;
        }
    }

    private void drop(float x, float y) {
        int from = dragIndex;
        dragIndex = -1;
        View child = getChildAt(from);
        child.setTranslationX(0);
        child.setTranslationY(0);
        child.setAlpha(1f);
        child.setScaleX(1f);
        child.setScaleY(1f);
        int to = indexAt(x, y);
        if (to >= 0 && to != from && !getChildAt(to).hasOnClickListeners()) {
            removeViewAt(from);
            addView(child, to);
            if (onItemMoveListener != null) {
                onItemMoveListener.onItemMove(from, to);
            }
        } else {
            invalidate();
        }
    }

    public interface OnItemMoveListener {
        void onItemMove(int oldPosition, int newPosition);
    }
}

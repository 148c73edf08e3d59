package com.welvavan.widget.profile;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.welvavan.module.profile.UserTagItem;

/**
 * Tags from a list adapter laid out in rows, wrapping to the next row when one is full. In
 * {@link #TAG_CHECKED_MODE_SELECT} a tap toggles a tag's selected state and the select listener
 * hears it; in {@link #TAG_CHECKED_MODE_CLICK} the click listener hears the tap; in
 * {@link #TAG_CHECKED_MODE_NONE} tags only show.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int TAG_CHECKED_MODE_NONE = 0;
    public static final int TAG_CHECKED_MODE_SELECT = 1;
    public static final int TAG_CHECKED_MODE_CLICK = 2;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };
    private ListAdapter adapter;
    private int tagCheckedMode = TAG_CHECKED_MODE_NONE;
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    /**
     * {@link #TAG_CHECKED_MODE_NONE}, {@link #TAG_CHECKED_MODE_SELECT} or
     * {@link #TAG_CHECKED_MODE_CLICK}.
     */
    public void setTagCheckedMode(int mode) {
        tagCheckedMode = mode;
    }

    public void setMode(int mode) {
        setTagCheckedMode(mode);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        onTagSelectListener = listener;
    }

    private void reloadData() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            addView(child, child.getLayoutParams() instanceof MarginLayoutParams
                    ? child.getLayoutParams() : generateDefaultLayoutParams());
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(child, position);
                }
            });
        }
    }

    private void onTagTapped(View child, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof UserTagItem)) {
            return;
        }
        UserTagItem tag = (UserTagItem) item;
        if (tagCheckedMode == TAG_CHECKED_MODE_SELECT) {
            boolean selected = tag.selected != 1;
            tag.selected = selected ? 1 : 0;
            child.setSelected(selected);
            if (onTagSelectListener != null) {
                if (selected) {
                    onTagSelectListener.onTagSelected(this, tag);
                } else {
                    onTagSelectListener.onTagUnselected(this, tag);
                }
            }
        } else if (tagCheckedMode == TAG_CHECKED_MODE_CLICK && onTagClickListener != null) {
            onTagClickListener.onTagClick(this, child, tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth + childWidth > maxLineWidth && lineWidth > 0) {
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x + childWidth > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface OnTagClickListener {
        void onTagClick(FlowTagLayout parentView, View childView, UserTagItem tag);
    }

    public interface OnTagSelectListener {
        void onTagSelected(FlowTagLayout parent, UserTagItem tag);

        void onTagUnselected(FlowTagLayout parent, UserTagItem tag);
    }
}

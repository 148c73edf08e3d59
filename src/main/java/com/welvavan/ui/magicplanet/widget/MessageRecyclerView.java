package com.welvavan.ui.magicplanet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 消息列表：倒序排列（位置 0 在底部，是最新消息），可平滑滚动到某条并留出偏移。
 */
public class MessageRecyclerView extends RecyclerView {

    public MessageRecyclerView(Context context) {
        this(context, null);
    }

    public MessageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
    }

    /**
     * @param snapPreference LinearSmoothScroller.SNAP_TO_START / SNAP_TO_END / SNAP_TO_ANY
     * @param offset         pixels added to the scroll that brings the item into view
     */
    public void smoothScrollToPositionWithOffset(int position, final int snapPreference, final int offset) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || position < 0 || position >= layoutManager.getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return snapPreference;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return super.calculateDyToMakeVisible(view, snapPreference) + offset;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}

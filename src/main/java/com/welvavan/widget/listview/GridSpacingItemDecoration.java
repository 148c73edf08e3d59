/*
 * Adds spacing around the cells of a RecyclerView grid so that each gap between columns equals
 * spacing. includeEdge also pads the outer borders and the first row's top, and each item's column
 * is its adapter position modulo the span count.
 */
package com.welvavan.widget.listview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int mSpanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % this.mSpanCount;
        if (this.includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so each inner gap is 10+20=30 and both borders are 30.
            outRect.left = this.spacing - ((this.spacing * column) / this.mSpanCount);
            outRect.right = ((column + 1) * this.spacing) / this.mSpanCount;
            if (position < this.mSpanCount) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
            return;
        }
        // Without edges the same example gives 0/20, 10/10 and 20/0, so both borders are 0 and
        // inner gaps stay 30.
        outRect.left = (this.spacing * column) / this.mSpanCount;
        outRect.right = this.spacing - (((column + 1) * this.spacing) / this.mSpanCount);
        if (position >= this.mSpanCount) {
            outRect.top = this.spacing;
        }
    }
}

/*
 * Splits a fixed spacing among the cells of a spanCount-column grid, so that each column gives up
 * the same width. With flipped set, cells also get outer left and right edges, top spacing on the
 * first row and bottom spacing on every row. Otherwise only the gaps between cells are filled,
 * plus top spacing above every row after the first.
 */
package com.welvavan.widget.listview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean flipped;

    public SpaceItemDecoration(int spanCount, int spacing, boolean flipped) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.flipped = flipped;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (flipped) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right of 30/10,
            // 20/20 and 10/30, so each column loses 40 and every gap is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same numbers here give 0/20, 10/10 and 20/0: each column loses 20 and every inner
            // gap is 30, with no outer edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

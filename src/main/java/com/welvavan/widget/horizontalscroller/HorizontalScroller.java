/*
 * A horizontal scroll view whose only child is a horizontal LinearLayout, filled with every view a
 * BaseAdapter produces. Each constructor builds that container. After XML inflation, any inflated
 * children are dropped and a fresh container is attached. setAdapter replaces the container's old
 * content rather than appending to it.
 */
package com.welvavan.widget.horizontalscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalScroller
        extends HorizontalScrollView {

    private LinearLayout container;

    public HorizontalScroller(Context context) {
        super(context);
        init(context);
    }

    public HorizontalScroller(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public HorizontalScroller(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Both convertView and parent are passed as null, so no view is recycled and every
            // item view is built anew on each setAdapter call.
            container.addView(adapter.getView(i, null, null));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // HorizontalScrollView takes a single direct child, so everything is cleared, including
        // the container built in the constructor, before init attaches a new one that setAdapter
        // will fill.
        removeAllViews();
        init(getContext());
    }
}

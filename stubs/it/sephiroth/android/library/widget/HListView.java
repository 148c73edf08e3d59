// Stand-in for the sephiroth HListView (horizontal ListView), which no registry serves: a horizontal
// scroller whose row holds one view per adapter item, rebuilt when the adapter's data changes.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        fill();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void fill() {
        mRow.removeAllViews();
        if (mAdapter == null) return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}

/*
 * Turns a ListView into a grid by regrouping the caller's adapter: setAdapter wraps it so that
 * each list row is a horizontal LinearLayout holding numColumns consecutive items, and the last
 * row holds any leftover items. Column width is derived from the screen width, the column count
 * and the horizontal spacing. It is recomputed whenever either setting changes and is applied to
 * each item as it is placed into a row, with wide mode making items square. The item count and
 * remainder are captured when the adapter is wrapped, so column settings belong before setAdapter.
 * Pull-to-refresh behaviour is inherited unchanged from the parent list.
 */
package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

public class PullToRefreshGridView extends PullToRefreshListView {
    /**
     * 列数
     */
    private int numColumns = 1;

    /**
     * 列之间的水平间距
     */
    private int horizontalSpacing;

    /**
     * 行之间的垂直间距
     */
    private int verticalSpacing;

    /**
     * 屏幕最大宽度
     */
    private int width;

    /**
     * 每列的宽度
     */
    private int columnWidth;

    /**
     * 是否为宽屏
     */
    private boolean wide = false;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColumnMetrics(context);
    }

    public PullToRefreshGridView(Context context) {
        super(context);
        initColumnMetrics(context);
    }

    /**
     * Both spacing fields are still 0 here and numColumns is 1, so the dip conversion yields 0 and
     * columnWidth starts as the full screen width in pixels, e.g. 1080.
     */
    private void initColumnMetrics(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        this.width = dm.widthPixels;
        this.verticalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacing, dm);
        this.horizontalSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacing, dm);
        this.columnWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wraps before handing the adapter to the parent, so the parent's header queue is flushed
        // against the row adapter, not the raw one.
        super.setAdapter(wrapAdapterInRows(adapter));
    }

    public void setUnwrappedAdapter(ListAdapter adapter) {
        // Goes through setAdapter, so the adapter given here is still grouped into rows.
        setAdapter(adapter);
    }

    /**
     * 数据的行列转换<br>
     * ListView填充的列表布局采用一行一行的方式,如若以 { A, B, C, D, E } 为例<br>
     * ListView则以 { A<br>
     * B<br>C<br>D<br>E <br>} <br>
     * 转成以 { A B<br>C D<br>E<br>} 的形式来填充Item来达到伪GridView的效果。
     *
     * @param adapter 适配器
     * @return
     */
    private ListAdapter wrapAdapterInRows(final ListAdapter adapter) {
        // size and remainder are frozen at wrap time; later changes to the inner adapter's count
        // do not change the row count until setAdapter is called again.
        final int size = adapter.getCount();
        final int remainder = (size % numColumns);
        // Row adapter example with 5 items and 2 columns: remainder is 1, getCount gives 5/2 = 2
        // plus 1 = 3 rows, rows 0 and 1 hold items 0-1 and 2-3, and row 2 holds only item 4
        // (2*2+0).
        BaseAdapter mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are the LinearLayouts this adapter built earlier, so the cast
                // holds for views ListView hands back to it.
                LinearLayout rlParent = (LinearLayout) convertView;
                if (rlParent == null) {
                    rlParent = new LinearLayout(getContext());
                    rlParent.setLayoutParams(new AbsListView.LayoutParams(//
                            ViewGroup.LayoutParams.MATCH_PARENT,//
                            ViewGroup.LayoutParams.WRAP_CONTENT//
                    ));
                    rlParent.setOrientation(LinearLayout.HORIZONTAL);
                }

                int columns = 0;
                // The last row gets only the leftover count when the items do not divide evenly;
                // every other row is full.
                if (position == getCount() - 1 && remainder != 0) {
                    columns = remainder;
                } else if (position < getCount()) {
                    columns = numColumns;
                } else {
                    columns = -1;
                }

                View[] views = new View[columns];
                for (int i = 0; i < columns; i++) {
                    // The row's existing children serve as convertViews for the inner adapter, so
                    // item views are recycled column by column.
                    View convertItem = rlParent.getChildAt(i);
                    View v = adapter.getView(numColumns * position + i, convertItem, parent);
                    applyItemLayoutParams(v);
                    views[i] = v;
                }

                // Children are removed only after all item views are fetched, because the inner
                // adapter may return the same view it was given and a view must be detached before
                // addView can take it.
                rlParent.removeAllViews();
                for (View v : views) {
                    rlParent.addView(v);
                }
                return rlParent;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public int getCount() {
                int count = size / numColumns;
                if (remainder != 0) {
                    count++;
                }
                return count;
            }
        };
        return mAdapter;
    }

    /**
     * Wide mode gives a columnWidth x columnWidth square; otherwise the width is fixed and the
     * height follows the content.
     */
    private void applyItemLayoutParams(View v) {
        if (isWide()) {
            v.setLayoutParams(new RelativeLayout.LayoutParams(//
                    columnWidth, columnWidth));
        } else {
            v.setLayoutParams(new RelativeLayout.LayoutParams(//
                    columnWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    // 以下为GridView对应的属性
    public int getNumColumns() {
        return numColumns;
    }

    /**
     * Example: width 1080, 3 columns, spacing 30 px gives (1080 - 2*30)/3 = 340 px per column.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        columnWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Takes pixels as given, without the dip conversion done at construction, and recomputes
     * columnWidth with the new value.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        columnWidth = (width - (numColumns - 1) * horizontalSpacing) / numColumns;
    }

    public boolean isWide() {
        return wide;
    }

    /**
     * 设置是否为宽屏种格式<br>
     * 如果值为{@code true}， 则宽度与高度相等<br>
     * 值为{@code false}， 则高度根据内容而改变
     *
     * @param flagWide
     */
    public void setWide(boolean flagWide) {
        // Read in applyItemLayoutParams, so it affects item views placed into rows after the
        // change.
        this.wide = flagWide;
    }
}

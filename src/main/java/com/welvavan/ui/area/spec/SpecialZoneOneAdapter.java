/*
 * Lays out special-zone entries as a list whose rows each hold up to four cells. setData adds or
 * replaces entries and rebuilds the row groups from the full entry list, then refreshes the list.
 * getView binds one group to a recycled row view, and tapping a cell opens a dialog for that
 * entry. The entry list and the row groups must stay in step, so both are changed only through
 * setData.
 */
package com.welvavan.ui.area.spec;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.spec.SpecialZoneInfoOne.SpecialZoneInfoItemOne;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneOneAdapter extends BaseAdapter {

    /**
     * Every entry received so far, in display order; rows is always rebuilt from this list.
     */
    private List<SpecialZoneInfoItemOne> items = new ArrayList<>();
    private List<RowData> rows = new ArrayList<>();
    private Context context;
    private int itemSize;

    /**
     * Returns a whole RowData, not a single entry, so list positions count rows of four.
     */
    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public SpecialZoneOneAdapter(Context context) {
        this.context = context;
        // Splits the screen width into four cells with five padding gaps. Example: width 1080 and
        // padding 12 give (1080 - 60) / 4 = 255, and integer division drops any remainder.
        itemSize = (DisplayUtils.getScreenWidth(context) -
                context.getResources().getDimensionPixelSize(AppResources.DimenRes2.item_game_head_padding) * 5) / 4;
    }


    /**
     * With clear false the new entries go after the existing ones, as for a further page; with
     * clear true they replace them. data must not be null, since addAll is called on it.
     */
    public void setData(List<SpecialZoneInfoItemOne> data, boolean clear) {
        if (clear) {
            items.clear();
            rows.clear();
        }
        items.addAll(data);
        // Rows are rebuilt before notifying so that getCount already reports the new row count.
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Groups items four at a time, starting from scratch on each call, and leaves null in the
     * slots of the last row that run past the end. Example: 10 entries give rows of 4, 4 and 2,
     * with item3 and item4 of the third row null. An empty list gives no rows.
     */
    private void buildRows() {
        rows.clear();
        int i = 0;
        while (i < items.size()) {
            RowData lineData = new RowData();
            rows.add(lineData);

            lineData.item1 = items.get(i);

            i++;
            if (i < items.size()) {
                lineData.item2 = items.get(i);
            } else {
                return;
            }

            i++;
            if (i < items.size()) {
                lineData.item3 = items.get(i);
            } else {
                return;
            }

            i++;
            if (i < items.size()) {
                lineData.item4 = items.get(i);
            } else {
                return;
            }

            i++;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * position must be in 0..getCount()-1, or ArrayList.get throws.
     */
    public RowData getRow(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialZoneOneAdapter.ViewHolder holder;
        // The holder and the image sizing are set up only when a new row view is inflated; a
        // recycled view brings its holder back through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_special_zone_one, parent, false);
            holder = new SpecialZoneOneAdapter.ViewHolder();
            holder.container1 = convertView.findViewById(AppResources.IdRes2.container1);
            holder.desc1 = (TextView) convertView.findViewById(AppResources.IdRes2.desc1);
            holder.image1 = (PaintView) convertView.findViewById(AppResources.IdRes2.image1);
            holder.container2 = convertView.findViewById(AppResources.IdRes2.container2);
            holder.desc2 = (TextView) convertView.findViewById(AppResources.IdRes2.desc2);
            holder.image2 = (PaintView) convertView.findViewById(AppResources.IdRes2.image2);
            holder.container3 = convertView.findViewById(AppResources.IdRes2.container3);
            holder.desc3 = (TextView) convertView.findViewById(AppResources.IdRes2.desc3);
            holder.image3 = (PaintView) convertView.findViewById(AppResources.IdRes2.image3);
            holder.container4 = convertView.findViewById(AppResources.IdRes2.container4);
            holder.desc4 = (TextView) convertView.findViewById(AppResources.IdRes2.desc4);
            holder.image4 = (PaintView) convertView.findViewById(AppResources.IdRes2.image4);

            setImageSize(holder.image1, itemSize);
            setImageSize(holder.image2, itemSize);
            setImageSize(holder.image3, itemSize);
            setImageSize(holder.image4, itemSize);

            convertView.setTag(holder);
        } else {
            holder = (SpecialZoneOneAdapter.ViewHolder) convertView.getTag();
        }
        RowData info = getRow(position);
        SpecialZoneInfoItemOne item = info.item1;
        if (item != null) {
            holder.image1.setImageUrl(item.logo);
            holder.desc1.setText(item.desc);
            // Visibility is reset because a recycled view may have hidden this cell while showing
            // a short last row.
            holder.container1.setVisibility(View.VISIBLE);
            // The tag lets the shared click listener tell which entry was tapped.
            holder.container1.setTag(item);
            holder.container1.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row layout.
            holder.container1.setVisibility(View.INVISIBLE);
        }

        item = info.item2;
        if (item != null) {
            holder.image2.setImageUrl(item.logo);
            holder.desc2.setText(item.desc);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container2.setTag(item);
            holder.container2.setOnClickListener(itemClickListener);
        } else {
            holder.container2.setVisibility(View.INVISIBLE);
        }

        item = info.item3;
        if (item != null) {
            holder.image3.setImageUrl(item.logo);
            holder.desc3.setText(item.desc);
            holder.container3.setVisibility(View.VISIBLE);
            holder.container3.setTag(item);
            holder.container3.setOnClickListener(itemClickListener);
        } else {
            holder.container3.setVisibility(View.INVISIBLE);
        }

        item = info.item4;
        if (item != null) {
            holder.image4.setImageUrl(item.logo);
            holder.desc4.setText(item.desc);
            holder.container4.setVisibility(View.VISIBLE);
            holder.container4.setTag(item);
            holder.container4.setOnClickListener(itemClickListener);
        } else {
            holder.container4.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Makes the image square by changing its existing layout params in place, before the freshly
     * inflated row is first laid out.
     */
    private void setImageSize(PaintView imageView, int dimen) {
        imageView.getLayoutParams().height = dimen;
        imageView.getLayoutParams().width = dimen;
    }


    /**
     * Caches the twelve views of one row, three per cell, so findViewById runs once per inflated
     * row.
     */
    private static class ViewHolder {
        private View container1;
        private TextView desc1;
        private PaintView image1;
        private View container2;
        private TextView desc2;
        private PaintView image2;
        private View container3;
        private TextView desc3;
        private PaintView image3;
        private View container4;
        private TextView desc4;
        private PaintView image4;
    }

    /**
     * One row of up to four entries; unused trailing slots stay null.
     */
    private class RowData {
        SpecialZoneInfoItemOne item1;
        SpecialZoneInfoItemOne item2;
        SpecialZoneInfoItemOne item3;
        SpecialZoneInfoItemOne item4;
    }


    /**
     * Shared by all cells: it reads the entry from the tapped view's tag and shows
     * SpecGameOneDialog for it. The cast requires context to be a FragmentActivity.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialZoneInfoItemOne item = (SpecialZoneInfoItemOne) v.getTag();
            if (item != null) {
                NoMaskDialog dialog = SpecGameOneDialog.newInstance(item);
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
            }
        }
    };

}

/*
 * Feeds a grid of four entries per row and always reports at least four rows, drawing padding rows
 * as placeholder cells. The cell size is not known at construction. A caller passes a width to
 * updateItemSize, which fixes the size once and redraws, and getView applies it on every bind.
 * setData adds or replaces entries and rebuilds the row groups. Tapping a filled cell opens that
 * entry's article page.
 */
package com.welvavan.ui.area.spec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.area.spec.SpecialZoneInfoTwo.SpecialZoneInfoItemTwo;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneOneDialogAdapter extends BaseAdapter {

    private List<SpecialZoneInfoItemTwo> items = new ArrayList<>();
    private List<RowData> rows = new ArrayList<>();
    private Context context;
    /**
     * Cell side length in pixels. It stays 0 until updateItemSize yields a positive value, and
     * until then cells keep their layout size.
     */
    private int itemSize;

    /**
     * Returns the RowData, or null for a padding position past the real rows.
     */
    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public SpecialZoneOneDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * clear false appends entries as another page; clear true replaces them. data must be
     * non-null.
     */
    public void setData(List<SpecialZoneInfoItemTwo> data, boolean clear) {
        if (clear) {
            items.clear();
            rows.clear();
        }
        items.addAll(data);
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Same grouping as the list adapter: four entries per row, rebuilt from scratch, with the last
     * row's trailing slots left null. Example: 6 entries give rows of 4 and 2.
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
        // Reports at least four rows, so placeholder rows appear even with few or no entries.
        // Example: 2 real rows report 4, 6 report 6, and no entries report 4.
        return rows.size() > 4 ? rows.size() : 4;
    }

    public RowData getRow(int position) {
        // Positions past the real rows return null, and getView draws them as empty placeholder
        // cells.
        return position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialZoneOneDialogAdapter.ViewHolder holder;
        // The holder is built once per inflated view and stored in its tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_special_zone_one, parent, false);
            holder = new SpecialZoneOneDialogAdapter.ViewHolder();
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

            convertView.setTag(holder);
        } else {
            holder = (SpecialZoneOneDialogAdapter.ViewHolder) convertView.getTag();
        }
        RowData info = getRow(position);
        // Sizing runs on every bind, not only at inflation, because itemSize may arrive through
        // updateItemSize after rows were already inflated. setItemSize does nothing while the size
        // is still 0.
        setItemSize(holder.container1, itemSize);
        setItemSize(holder.container2, itemSize);
        setItemSize(holder.container3, itemSize);
        setItemSize(holder.container4, itemSize);
        // A padding row: all four cells get the dialog placeholder, no image URL, empty text and
        // no listener, which clears whatever a recycled row last showed.
        if (info == null) {
            holder.container1.setOnClickListener(null);
            holder.image1.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
            holder.image1.setImageUrl(null);
            holder.desc1.setText("");
            holder.container2.setOnClickListener(null);
            holder.image2.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
            holder.image2.setImageUrl(null);
            holder.desc2.setText("");
            holder.container3.setOnClickListener(null);
            holder.image3.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
            holder.image3.setImageUrl(null);
            holder.desc3.setText("");
            holder.container4.setOnClickListener(null);
            holder.image4.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
            holder.image4.setImageUrl(null);
            holder.desc4.setText("");
        } else {
            SpecialZoneInfoItemTwo item = info.item1;
            if (item != null) {
                // The placeholder is set on every bind because a recycled image switches between
                // the normal placeholder for filled cells and the dialog placeholder for empty
                // ones.
                holder.image1.setPlaceholderResId(AppResources.DrawableRes2.place_holder_normal);
                holder.image1.setImageUrl(item.logo);
                holder.desc1.setText(item.title);
                holder.container1.setVisibility(View.VISIBLE);
                // The tag carries the entry to the shared click listener.
                holder.container1.setTag(item);
                holder.container1.setOnClickListener(itemClickListener);
            } else {
                // An empty slot in a short last row is drawn like a padding cell. Nothing in this
                // adapter hides a cell, so emptied cells show the placeholder.
                holder.container1.setOnClickListener(null);
                holder.image1.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
                holder.image1.setImageUrl(null);
                holder.desc1.setText("");
            }

            item = info.item2;
            if (item != null) {
                holder.image2.setPlaceholderResId(AppResources.DrawableRes2.place_holder_normal);
                holder.image2.setImageUrl(item.logo);
                holder.desc2.setText(item.title);
                holder.container2.setVisibility(View.VISIBLE);
                holder.container2.setTag(item);
                holder.container2.setOnClickListener(itemClickListener);
            } else {
                holder.container2.setOnClickListener(null);
                holder.image2.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
                holder.image2.setImageUrl(null);
                holder.desc2.setText("");
            }

            item = info.item3;
            if (item != null) {
                holder.image3.setPlaceholderResId(AppResources.DrawableRes2.place_holder_normal);
                holder.image3.setImageUrl(item.logo);
                holder.desc3.setText(item.title);
                holder.container3.setVisibility(View.VISIBLE);
                holder.container3.setTag(item);
                holder.container3.setOnClickListener(itemClickListener);
            } else {
                holder.container3.setOnClickListener(null);
                holder.image3.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
                holder.image3.setImageUrl(null);
                holder.desc3.setText("");
            }

            item = info.item4;
            if (item != null) {
                holder.image4.setPlaceholderResId(AppResources.DrawableRes2.place_holder_normal);
                holder.image4.setImageUrl(item.logo);
                holder.desc4.setText(item.title);
                holder.container4.setTag(item);
                holder.container4.setOnClickListener(itemClickListener);
            } else {
                holder.container4.setOnClickListener(null);
                holder.image4.setPlaceholderResId(AppResources.DrawableRes2.game_dialog_item);
                holder.image4.setImageUrl(null);
                holder.desc4.setText("");
            }
        }

        return convertView;
    }

    /**
     * Computes itemSize only while it is not yet positive, so later calls are ignored once a size
     * is set, even with a different width. Example: w 800 and padding 10 give (800 - 50) / 4 =
     * 187, with integer division dropping the half. If w is too small the result is 0 or less, and
     * the next call computes it again.
     */
    public void updateItemSize(int w) {
        if (itemSize <= 0) {
            itemSize = (w -
                    context.getResources().getDimensionPixelSize(AppResources.DimenRes2.item_game_head_padding) * 5) / 4;
            // Redraws so rows that are already bound pick up the new size in getView.
            notifyDataSetChanged();
        }
    }

    /**
     * Skips sizes that are not positive, so cells keep their layout size until a real size is
     * known. requestLayout is needed because this also runs on views that are already laid out.
     */
    private void setItemSize(View view, int dimen) {
        if (dimen > 0) {
            view.getLayoutParams().height = dimen;
            view.getLayoutParams().width = dimen;
            view.requestLayout();
        }
    }


    /**
     * Caches twelve views per row: a container, a text and an image for each of the four cells.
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
     * One row of up to four entries; trailing slots stay null.
     */
    private class RowData {
        SpecialZoneInfoItemTwo item1;
        SpecialZoneInfoItemTwo item2;
        SpecialZoneInfoItemTwo item3;
        SpecialZoneInfoItemTwo item4;
    }


    /**
     * Opens the tapped entry's article URL with its title through ActivityLauncher. Cells with no
     * entry have their listener removed, and a null tag is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialZoneInfoItemTwo item = (SpecialZoneInfoItemTwo) v.getTag();
            if (item != null) {
                ActivityLauncher.openSpecWap(v.getContext(), item.articleUrl, item.title);
            }
        }
    };

}

/*
 * Lays out zone-four items as list rows of up to four tiles. Each tile shows an item's logo and
 * title and, when clicked, opens SpecGameFourDialog for that item. setData keeps a flat item list,
 * and buildRows regroups it into RowData entries, which are what the ListView counts and binds.
 * Tile images are sized from the screen width when a row view is first inflated, and recycled row
 * views keep their ViewHolder in the view tag.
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
import com.welvavan.module.area.spec.SpecialZoneInfoFour;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneFourAdapter extends BaseAdapter {
    private Context context;
    /**
     * The flat source list; rows is derived from it and rebuilt on every setData.
     */
    private List<SpecialZoneInfoFour.SpecialZoneInfoItemFour> items = new ArrayList<>();
    private List<RowData> rows = new ArrayList<>();

    /**
     * Side of each square tile image: screen width minus five item_game_head_padding widths, split
     * four ways with integer division. For a 1080-pixel screen and 24-pixel padding: (1080 - 120)
     * / 4 = 240.
     */
    private final int itemSize;

    public SpecialZoneFourAdapter(Context context) {
        this.context = context;
        itemSize = (DisplayUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(AppResources.DimenRes.item_game_head_padding) * 5) / 4;
    }

    /**
     * With reset false the data is appended to the existing items. Either way rows are rebuilt
     * from all items, so a partial last row fills in as more items arrive.
     */
    public void setData(List<SpecialZoneInfoFour.SpecialZoneInfoItemFour> data, boolean reset) {
        if (reset) {
            items.clear();
            rows.clear();
        }
        items.addAll(data);
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        // Cleared here too, because a non-reset setData leaves the old rows in place, and they
        // would otherwise sit ahead of the rebuilt ones.
        rows.clear();
        // Each pass takes up to four items, advancing i inside the body and once more in the loop
        // header, and a break stops as soon as items run out, leaving the later slots null. For 6
        // items, row 0 holds items 0 to 3, and row 1 holds items 4 and 5 with third and fourth
        // null.
        for (int i = 0; i < items.size(); i++) {
            RowData rd = new RowData();
            rows.add(rd);

            rd.first = items.get(i);
            i++;
            if (i >= items.size()) {
                break;
            }

            rd.second = items.get(i);
            i++;
            if (i >= items.size()) {
                break;
            }
            rd.third = items.get(i);

            i++;
            if (i >= items.size()) {
                break;
            }
            rd.fourth = items.get(i);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public RowData getRow(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_special_zone_one, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.container1 = convertView.findViewById(AppResources.IdRes2.container1);
            viewHolder.desc1 = (TextView) convertView.findViewById(AppResources.IdRes2.desc1);
            viewHolder.image1 = (PaintView) convertView.findViewById(AppResources.IdRes2.image1);
            viewHolder.container2 = convertView.findViewById(AppResources.IdRes2.container2);
            viewHolder.desc2 = (TextView) convertView.findViewById(AppResources.IdRes2.desc2);
            viewHolder.image2 = (PaintView) convertView.findViewById(AppResources.IdRes2.image2);
            viewHolder.container3 = convertView.findViewById(AppResources.IdRes2.container3);
            viewHolder.desc3 = (TextView) convertView.findViewById(AppResources.IdRes2.desc3);
            viewHolder.image3 = (PaintView) convertView.findViewById(AppResources.IdRes2.image3);
            viewHolder.container4 = convertView.findViewById(AppResources.IdRes2.container4);
            viewHolder.desc4 = (TextView) convertView.findViewById(AppResources.IdRes2.desc4);
            viewHolder.image4 = (PaintView) convertView.findViewById(AppResources.IdRes2.image4);
            // Images are sized only when a row view is first inflated; recycled views already
            // carry the size.
            setImageSize(viewHolder.image1, itemSize);
            setImageSize(viewHolder.image2, itemSize);
            setImageSize(viewHolder.image3, itemSize);
            setImageSize(viewHolder.image4, itemSize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RowData rowData = getRow(position);
        SpecialZoneInfoFour.SpecialZoneInfoItemFour item;

        item = rowData.first;
        // Every slot sets its visibility on each bind because views are recycled. Empty slots turn
        // INVISIBLE rather than GONE, so the tiles in a short last row keep their columns.
        if (item != null) {
            viewHolder.image1.setImageUrl(item.logo);
            viewHolder.desc1.setText(item.title);
            viewHolder.container1.setVisibility(View.VISIBLE);
            // The tag carries the item to the shared click listener, which has only the clicked
            // view.
            viewHolder.container1.setTag(item);
            viewHolder.container1.setOnClickListener(itemClickListener);
        } else {
            viewHolder.container1.setVisibility(View.INVISIBLE);
        }

        item = rowData.second;
        if (item != null) {
            viewHolder.image2.setImageUrl(item.logo);
            viewHolder.desc2.setText(item.title);
            viewHolder.container2.setVisibility(View.VISIBLE);
            viewHolder.container2.setTag(item);
            viewHolder.container2.setOnClickListener(itemClickListener);
        } else {
            viewHolder.container2.setVisibility(View.INVISIBLE);
        }

        item = rowData.third;
        if (item != null) {
            viewHolder.image3.setImageUrl(item.logo);
            viewHolder.desc3.setText(item.title);
            viewHolder.container3.setVisibility(View.VISIBLE);
            viewHolder.container3.setTag(item);
            viewHolder.container3.setOnClickListener(itemClickListener);
        } else {
            viewHolder.container3.setVisibility(View.INVISIBLE);
        }

        item = rowData.fourth;
        if (item != null) {
            viewHolder.image4.setImageUrl(item.logo);
            viewHolder.desc4.setText(item.title);
            viewHolder.container4.setVisibility(View.VISIBLE);
            viewHolder.container4.setTag(item);
            viewHolder.container4.setOnClickListener(itemClickListener);
        } else {
            viewHolder.container4.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final SpecialZoneInfoFour.SpecialZoneInfoItemFour info = (SpecialZoneInfoFour.SpecialZoneInfoItemFour) v.getTag();
            if (info != null) {
                SpecGameFourDialog dialog = SpecGameFourDialog.newInstance(info);
                // The constructor's context must be a FragmentActivity for this cast to succeed.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
            }

        }
    };

    /**
     * Edits the image's existing layout params in place, right after inflation and before the
     * row's first layout.
     */
    private void setImageSize(PaintView v, int size) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = size;
        params.width = size;
    }

    private static class ViewHolder {
        private View container1;
        private PaintView image1;
        private TextView desc1;
        private View container2;
        private PaintView image2;
        private TextView desc2;
        private View container3;
        private PaintView image3;
        private TextView desc3;
        private View container4;
        private PaintView image4;
        private TextView desc4;
    }


    /**
     * One list row; slots past the last available item stay null, and getView hides those tiles.
     */
    private class RowData {
        SpecialZoneInfoFour.SpecialZoneInfoItemFour first;
        SpecialZoneInfoFour.SpecialZoneInfoItemFour second;
        SpecialZoneInfoFour.SpecialZoneInfoItemFour third;
        SpecialZoneInfoFour.SpecialZoneInfoItemFour fourth;
    }
}

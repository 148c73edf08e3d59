/*
 * Feeds a list in which each row shows up to four article tiles, each with a logo and a title.
 * Received items are kept in one flat list and regrouped into rows of four on every setData. Each
 * row is then bound into four fixed slots of a recycled view holder. Slots without an item are
 * made invisible, and a click on a visible tile opens that item's article URL and title through
 * ActivityLauncher. Tile images are sized once from the screen width so that four fit across a
 * row.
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
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.spec.SpecialZoneInfoThreeItemInfo;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneThreeItemAdapter extends BaseAdapter {
    /**
     * Flat list of all received items; lines changes only in buildLines, which regroups it from
     * this list.
     */
    private List<SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree> items = new ArrayList<>();
    private List<LineData> lines = new ArrayList<>();
    private Context context;
    /**
     * Pixel side of each square tile image, fixed in the constructor.
     */
    private final int itemWidth;

    @Override
    public Object getItem(int i) {
        return getLine(i);
    }

    public SpecialZoneThreeItemAdapter(Context context) {
        this.context = context;

        int maxWidth = DisplayUtils.getScreenWidth(context);
        // The screen width less five paddings is split four ways; a 1080 px screen with 20 px
        // padding gives (1080 - 100) / 4 = 245 px per tile.
        int horizontalPadding = context.getResources().getDimensionPixelSize(AppResources.DimenRes.item_game_head_padding) * 5;
        itemWidth = (maxWidth - horizontalPadding) / 4;
    }

    /**
     * With clear false the items are appended and every row is regrouped from the full list; with
     * clear true the list is replaced first. The list is notified only after the rows are rebuilt.
     */
    public void setData(List<SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree> data, boolean clear) {
        if (clear) {
            items.clear();
            lines.clear();
        }
        items.addAll(data);
        buildLines();
        notifyDataSetChanged();
    }

    // Groups the items into rows of up to four.
    private void buildLines() {
        lines.clear();
        // The index moves forward inside the body for each extra slot and once more at the loop
        // step, so each pass uses four items. Six items give one full row of items 0 to 3, then a
        // row holding items 4 and 5 with its last two slots null.
        for (int i = 0; i < items.size(); ++i) {
            LineData lineData = new LineData();
            lines.add(lineData);

            lineData.firstItem = items.get(i);

            ++i;
            if (i >= items.size()) {
                break;
            }
            lineData.secondItem = items.get(i);

            ++i;
            if (i >= items.size()) {
                break;
            }
            lineData.thirdItem = items.get(i);

            ++i;
            if (i >= items.size()) {
                break;
            }
            lineData.fourthItem = items.get(i);
        }
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    public LineData getLine(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view looks up its twelve child views once and keeps them in a ViewHolder tag;
        // a recycled view reuses that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_special_zone_one, parent, false);

            holder = new ViewHolder();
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

            // Sizes are set only when a view is created, because a recycled view keeps its layout
            // params.
            setImageSize(holder.image1, itemWidth);
            setImageSize(holder.image2, itemWidth);
            setImageSize(holder.image3, itemWidth);
            setImageSize(holder.image4, itemWidth);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LineData info = getLine(position);

        // Every slot is rebound on each call, tag and listener included, because a recycled row
        // may have shown other items.
        SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree itemInfo = info.firstItem;
        if (itemInfo != null) {
            holder.image1.setImageUrl(itemInfo.logo);
            holder.desc1.setText(itemInfo.title);
            holder.container1.setVisibility(View.VISIBLE);
            holder.container1.setTag(itemInfo);
            holder.container1.setOnClickListener(itemClickListener);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row, and an invisible
            // view receives no clicks.
            holder.container1.setVisibility(View.INVISIBLE);
        }

        itemInfo = info.secondItem;
        if (itemInfo != null) {
            holder.image2.setImageUrl(itemInfo.logo);
            holder.desc2.setText(itemInfo.title);
            holder.container2.setVisibility(View.VISIBLE);
            holder.container2.setTag(itemInfo);
            holder.container2.setOnClickListener(itemClickListener);
        } else {
            holder.container2.setVisibility(View.INVISIBLE);
        }

        itemInfo = info.thirdItem;
        if (itemInfo != null) {
            holder.image3.setImageUrl(itemInfo.logo);
            holder.desc3.setText(itemInfo.title);
            holder.container3.setVisibility(View.VISIBLE);
            holder.container3.setTag(itemInfo);
            holder.container3.setOnClickListener(itemClickListener);
        } else {
            holder.container3.setVisibility(View.INVISIBLE);
        }

        itemInfo = info.fourthItem;
        if (itemInfo != null) {
            holder.image4.setImageUrl(itemInfo.logo);
            holder.desc4.setText(itemInfo.title);
            holder.container4.setVisibility(View.VISIBLE);
            holder.container4.setTag(itemInfo);
            holder.container4.setOnClickListener(itemClickListener);
        } else {
            holder.container4.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Writes into the existing layout params, which the inflated view has because inflate was
     * given the parent.
     */
    private void setImageSize(PaintView imageView, int dimen ) {
        imageView.getLayoutParams().height = dimen;
        imageView.getLayoutParams().width = dimen;
    }

    private static class ViewHolder {
        private TextView desc1;
        private PaintView image1;
        private TextView desc2;
        private PaintView image2;
        private TextView desc3;
        private PaintView image3;
        private TextView desc4;
        private PaintView image4;

        private View container1;
        private View container2;
        private View container3;
        private View container4;
    }

    /**
     * One row of the list. Slots fill in order, so any null slots are always the trailing ones.
     */
    private class LineData {
        SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree firstItem;
        SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree secondItem;
        SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree thirdItem;
        SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree fourthItem;
    }

    /**
     * One listener serves every tile; it reads the clicked item back from the tag set in getView
     * and does nothing without one.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree info = (SpecialZoneInfoThreeItemInfo.SpecialZoneInfoItemThree)v.getTag();
            if (info != null) {
                ActivityLauncher.openSpecWap(v.getContext(), info.articleUrl, info.title);
            }
        }
    };
}

/*
 * Lays out recommended images as a three-per-row grid in a ListView, where each list row covers
 * three consecutive entries of one flat item list. getView maps a row index to its three item
 * indices, reuses or inflates the row, and calls bindImage for each slot. bindImage sizes the cell
 * to a 3:4 portrait, requests a sized thumbnail through loadImage and opens the image detail
 * screen on click. setItems, setTotalCount and setStatistics supply the list, the total passed to
 * the detail screen and the statistics labels recorded on click.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.bbs.R;
import com.welvavan.data.game.subarea.RecommendImageInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.Navigator;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecommendImageListAdapter extends BaseAdapter implements GroupThemeable {

    private static final int MAX_PICTURE_IN_LINE = 3;
    private List<RecommendImageInfo.RecommendImageItem> items = new ArrayList<>();
    private Context context;
    private long subareaId;
    private int totalCount;
    /**
     * Corner radius in pixels (3dp) applied to each thumbnail.
     */
    private int spacing;
    private String statCategory;
    private String statSource;

    public RecommendImageListAdapter(Context context, long subareaId) {
        this.context = context;
        this.subareaId = subareaId;
        spacing = DisplayUtils.dp2px(context, 3);
    }

    /**
     * 绑定图片对应的holder以及点击事件
     */
    private void bindImage(RowHolder.PictureHolder pictureHolder, final RecommendImageInfo.RecommendImageItem item,
            final int position) {
        if (item == null) {
            // An empty slot in the last row is made INVISIBLE rather than GONE, so it keeps its
            // width and the row's remaining images stay in their columns.
            pictureHolder.picture.setVisibility(View.INVISIBLE);
        } else {
            pictureHolder.picture.setVisibility(View.VISIBLE);
            // 图片显示为所需3:4比例
            int screenWidth = DisplayUtils.getScreenWidth(context);
            int padding = DisplayUtils.dp2px(context, 36);
            // Each cell takes a third of the screen width minus 36dp; e.g. a 1080px screen at
            // density 3 gives (1080 - 108) / 3 = 324px wide and (int)(324 * 1.33) = 430px high.
            int width = (screenWidth - padding) / MAX_PICTURE_IN_LINE;
            int height = (int) (width * 1.33f);
            pictureHolder.picture.getLayoutParams().height = height;
            loadImage(pictureHolder.picture, item.url, width, height, spacing);
            pictureHolder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole flat list is passed with the clicked flat index, so the detail
                    // screen can page through every loaded image; the cast holds because the
                    // private field is only ever the ArrayList it was created as.
                    Navigator.openRecommendImageDetail(context, subareaId,
                            (ArrayList<RecommendImageInfo.RecommendImageItem>) items,
                            position, totalCount, statCategory, statSource);
                    // A click is recorded only when a statistics category has been set.
                    if (!CollectionUtils.isEmptyString(statCategory)) {
                        StatisticsManager.getInstance()
                                .recordImageClick(statCategory, item.url, statSource);
                    }
                }
            });
        }
    }

    /**
     * 加载图片缩略图
     */
    private void loadImage(PaintView pv, String url, int width, int height, int radius) {
        // The thumbnail URL is the source URL plus a size suffix, e.g. "_324x430.jpeg"; Locale.US
        // keeps the digits ASCII whatever the device locale.
        String thumbUrl = String.format(Locale.US, "%s_%dx%d.jpeg", url, width, height);
        pv.setImageUri(UriUtils.toUri(thumbUrl))
                .setPlaceholderResId(R.drawable.placeholder_subarea_photowall)
                .setRadius(radius)
                .setResizeOptions(width, height)
                .loadImage();
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still appears; e.g. 7 items give (7 + 2) / 3 = 3 rows,
        // the last holding only item 6.
        return (items.size() + MAX_PICTURE_IN_LINE - 1) / MAX_PICTURE_IN_LINE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecommendImageInfo.RecommendImageItem getItem(int position) {
        // Returns the leftmost item of the row, which exists for every row getCount reports
        // because each such row holds at least one item.
        return items.get(position * MAX_PICTURE_IN_LINE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        int offset = MAX_PICTURE_IN_LINE;
        int leftPosition = position * offset;
        int centerPosition = leftPosition + 1;
        int rightPosition = leftPosition + 2;
        // Center and right slots past the end of the list become null, which bindImage shows as a
        // blank cell.
        RecommendImageInfo.RecommendImageItem leftItem = getItem(position);
        RecommendImageInfo.RecommendImageItem centerItem =
                (centerPosition < items.size() ? items.get(centerPosition) : null);
        RecommendImageInfo.RecommendImageItem rightItem =
                (rightPosition < items.size() ? items.get(rightPosition) : null);
        if (convertView == null) {
            holder = new RowHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_recomment_image_list, null);
            holder.divider = convertView.findViewById(R.id.item_top_interval);
            holder.leftHolder = new RowHolder.PictureHolder();
            holder.leftHolder.picture =
                    (PaintView) convertView.findViewById(R.id.pv_picture_left);
            holder.centerHolder = new RowHolder.PictureHolder();
            holder.centerHolder.picture =
                    (PaintView) convertView.findViewById(R.id.pv_picture_center);
            holder.rightHolder = new RowHolder.PictureHolder();
            holder.rightHolder.picture =
                    (PaintView) convertView.findViewById(R.id.pv_picture_right);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Only the first row shows the top divider; recycled rows need it set both ways.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        bindImage(holder.leftHolder, leftItem, leftPosition);
        bindImage(holder.centerHolder, centerItem, centerPosition);
        bindImage(holder.rightHolder, rightItem, rightPosition);
        return convertView;
    }

    @Override
    public void populateSetter(GroupThemeSetter colorSetter) {
        // no-op
    }

    public void setItems(List<RecommendImageInfo.RecommendImageItem> items, boolean clearFirst) {
        if (clearFirst) {
            this.items.clear();
        }
        if (!CollectionUtils.isEmptyCollection(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        // Clamps the total to at least the number of items loaded at call time; e.g. 30 loaded
        // items with a reported total of 20 store 30.
        if (totalCount < items.size()) {
            this.totalCount = items.size();
        } else {
            this.totalCount = totalCount;
        }
    }

    public void setStatistics(String category, String source) {
        statCategory = category;
        statSource = source;
    }

    private static class RowHolder {
        View divider;
        PictureHolder leftHolder;
        PictureHolder centerHolder;
        PictureHolder rightHolder;

        static class PictureHolder {
            PaintView picture;
        }
    }
}

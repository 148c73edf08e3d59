/*
 * Shows resource topics two to a row in a ListView, so list row n draws topics 2n and 2n+1 as a
 * left and a right card. setTopics replaces the backing list and triggers a redraw, and getCount
 * halves the topic count, rounding up. getView binds a cover image, a bold title and a click
 * handler for each card, and hides the right card when there is no topic for it. Card size is
 * fixed once in the constructor from the screen width. Clicks go to whichever OnTopicClickListener
 * is set when the tap happens. applyTheme maps both cards' cover, title and container views to
 * theme attributes for the colour setter.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ResourceTopicAdapter extends BaseAdapter implements ThemeAware {

    /**
     * Topics per row, used by the width split and getCount; getView indexes with a literal 2, so
     * changing this alone would misalign rows.
     */
    private static final int COLUMN_COUNT = 2;

    /** dp */
    private static final int GAP_DP = 12;

    /**
     * The adapter's own list: setTopics clears and refills it instead of keeping the caller's
     * list.
     */
    private List<ResourceTopicDetail> topics = new ArrayList<>();
    /**
     * Card width and 16:9 cover height in pixels, computed once in the constructor.
     */
    private int itemWidth;
    private int itemHeight;
    private Context context;
    private OnTopicClickListener clickListener;

    public ResourceTopicAdapter(Context context) {
        this.context = context;
        // Worked example: a 1080px screen at density 3 gives a gap of 36px, so the width is (1080
        // - 108) / 2 = 486 and the height is 9 * 486 / 16 = 273 after integer division.
        final int gap = DisplayUtils.dipToPx(context, GAP_DP);
        // left/right padding: 12 + middle gap: 12
        itemWidth = (DisplayUtils.getScreenWidth(context) - 3 * gap) / COLUMN_COUNT;
        itemHeight = 9 * itemWidth / 16;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.childViewBrightness(R.id.pv_cover1, R.attr.valBrightness)
                .childViewBrightness(R.id.pv_cover2, R.attr.valBrightness)
                .childViewTextColor(R.id.tv_title1, R.attr.textColorPrimaryNew)
                .childViewTextColor(R.id.tv_title2, R.attr.textColorPrimaryNew)
                .childViewBgDrawable(R.id.ll_container1, R.attr.listSelector)
                .childViewBgDrawable(R.id.ll_container2, R.attr.listSelector);
    }

    @Override
    public ResourceTopicDetail getItem(int position) {
        // Out-of-range positions give null rather than an exception.
        if (position < topics.size()) {
            return topics.get(position);
        }
        return null;
    }

    public void setTopics(List<ResourceTopicDetail> topics) {
        // An input the helper reports as empty is ignored, so this cannot clear the adapter and
        // the previous topics stay on screen.
        if (CollectionUtils.isEmptyCollection(topics)) {
            return;
        }
        this.topics.clear();
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // Rounds up: 5 topics give (5 + 1) / 2 = 3 rows, 4 topics give 2 rows and 0 topics give 0
        // rows.
        return (topics.size() + 1) / COLUMN_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // New rows get their holder and fixed sizes once; recycled rows reuse the tagged holder
        // and keep those sizes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource_topic,
                    parent, false);
            holder = new ItemViewHolder();
            holder.containerLeft = convertView.findViewById(R.id.ll_container1);
            holder.coverLeft = convertView.findViewById(R.id.pv_cover1);
            holder.titleLeft = convertView.findViewById(R.id.tv_title1);
            LinearLayout.LayoutParams coverParams =
                    (LinearLayout.LayoutParams) holder.coverLeft.getLayoutParams();
            // Cover and container are both forced to the computed width so the two cards share the
            // row evenly.
            coverParams.width = itemWidth;
            coverParams.height = itemHeight;
            holder.coverLeft.setLayoutParams(coverParams);
            ViewGroup.LayoutParams containerParams = holder.containerLeft.getLayoutParams();
            containerParams.width = itemWidth;
            holder.containerRight = convertView.findViewById(R.id.ll_container2);
            holder.coverRight = convertView.findViewById(R.id.pv_cover2);
            holder.titleRight = convertView.findViewById(R.id.tv_title2);
            coverParams = (LinearLayout.LayoutParams) holder.coverRight.getLayoutParams();
            coverParams.width = itemWidth;
            coverParams.height = itemHeight;
            holder.coverRight.setLayoutParams(coverParams);
            containerParams = holder.containerRight.getLayoutParams();
            containerParams.width = itemWidth;
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final List<ResourceTopicDetail> topics = this.topics;
        // With 5 topics, row 2 takes index 4 on the left and gets no right topic, because index 5
        // is not below the size.
        final ResourceTopicDetail left = topics.get(position * 2);
        final ResourceTopicDetail right =
                (position * 2 + 1) < this.topics.size() ? this.topics.get(position * 2 + 1) : null;
        holder.coverLeft.setImageUri(UriUtils.toUri(left.topiclogo))
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                .loadImage();
        holder.titleLeft.getPaint().setFakeBoldText(true);
        holder.titleLeft.setText(left.topictitle);
        // Listeners are set again on every bind so a recycled row never reports the topic it
        // showed before; clickListener is read at tap time, so it may be set after binding.
        holder.containerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onTopicClick(left);
                }
            }
        });
        if (right != null) {
            holder.coverRight.setImageUri(UriUtils.toUri(right.topiclogo))
                    .setRadius(DisplayUtils.dipToPx(context, 3))
                    .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                    .loadImage();
            holder.titleRight.getPaint().setFakeBoldText(true);
            holder.titleRight.setText(right.topictitle);
            holder.containerRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onTopicClick(right);
                    }
                }
            });
            // The right card must be made visible again explicitly, because a recycled row may
            // have hidden it for an odd last topic.
            holder.containerRight.setVisibility(View.VISIBLE);
        } else {
            holder.containerRight.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setOnTopicClickListener(OnTopicClickListener topicClickListener) {
        this.clickListener = topicClickListener;
    }

    private class ItemViewHolder {
        private LinearLayout containerLeft;
        private PaintView coverLeft;
        private TextView titleLeft;
        private LinearLayout containerRight;
        private PaintView coverRight;
        private TextView titleRight;
    }

    public interface OnTopicClickListener {

        void onTopicClick(ResourceTopicDetail topic);
    }
}

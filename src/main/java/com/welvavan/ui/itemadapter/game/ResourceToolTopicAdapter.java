/*
 * Lists topic cards, each with a bold title, a rounded cover image and a horizontal strip of app
 * images, and opens a topic's detail screen when its card is tapped. setItems appends or replaces
 * the card data and refreshes the list; getView reuses a holder stored in the view tag and, on
 * every bind, gives the strip a fresh layout manager and an AppAdapter over that topic's app image
 * URIs. Touches on the strip are forwarded to the card container so the card's own click handling
 * also sees them.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceToolTopicItem;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceToolTopicAdapter extends BaseAdapter {

    private Context context;

    /**
     * Card data in display order, changed only through setItems.
     */
    private List<ResourceToolTopicItem> items = new ArrayList<>();

    public ResourceToolTopicAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public ResourceToolTopicItem getItem(int i) {
        return items.get(i);
    }

    /**
     * Without clearAll the new items are appended after the current ones; a null or empty list
     * adds nothing, but the list is still refreshed, so setItems(null, true) empties it.
     */
    public void setItems(List<ResourceToolTopicItem> items, boolean clearAll) {
        if (clearAll) {
            this.items.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates and caches a TopicViewHolder only for new views; recycled views get their holder
     * back from the tag and are rebound in full, listeners included.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TopicViewHolder holder;
        View convert = convertView;
        if (convertView == null) {
            convert = LayoutInflater.from(context).inflate(R.layout.item_resource_tool_topic, null);
            holder = new TopicViewHolder(convert);
            convert.setTag(holder);
        } else {
            holder = (TopicViewHolder) convert.getTag();
        }
        final ResourceToolTopicItem item = getItem(i);
        holder.titleText.getPaint().setFakeBoldText(true);
        holder.titleText.setText(item.title);

        // Corner radius is 5 dp converted to pixels for the device's density, with a landscape
        // placeholder while the cover loads.
        holder.coverView.setImageUri(UriUtils.toUri(item.cover_image))
                .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                .setRadius(DisplayUtils.dpToPx(context, 5)).loadImage();
        // A new horizontal, non-reversed layout manager and adapter are set on each bind, so a
        // recycled row never shows the previous topic's apps.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.appList.setLayoutManager(linearLayoutManager);
        holder.appList.setAdapter(new AppAdapter(context, item.apps));
        // Forwards each strip touch to the container's onTouchEvent and returns its result, so a
        // tap on the app strip can trigger the card click below.
        holder.appList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return holder.container.onTouchEvent(event);
            }
        });

        // The click opens the topic detail as a TOOL topic with a fixed source label and records
        // the matching statistics event.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openResourceTopicDetail(context, item.topic_id, item.title, TopicType.TOOL,
                        "首页-工具-列表");
                StatisticsManager.getInstance().recordEvent("click_game_page_tab_special_item_detail");
            }
        });
        return convert;
    }

    /**
     * Looks up the four card views once, when a card view is first inflated.
     */
    private static class TopicViewHolder {
        View container;
        PaintView coverView;
        TextView titleText;
        RecyclerView appList;

        TopicViewHolder(View convert) {
            container = convert.findViewById(R.id.cl_container);
            coverView = (PaintView) convert.findViewById(R.id.pv_cover);
            titleText = (TextView) convert.findViewById(R.id.tv_title);
            appList = (RecyclerView) convert.findViewById(R.id.rv_list);
        }
    }

    /**
     * Binds each app entry as an image URI into a rounded logo, with a placeholder chosen by day
     * or night mode; the list is kept as given and the count is CollectionUtils.sizeOf(apps).
     */
    private static class AppAdapter extends RecyclerView.Adapter<AppAdapter.TagViewHolder> {
        private Context context;
        private final List<String> apps;

        public AppAdapter(Context context, List<String> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            final String item = apps.get(position);
            holder.logoView.setImageUri(UriUtils.toUri(item))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal :
                            R.drawable.place_holder_night_normal)
                    .setRadius(DisplayUtils.dpToPx(context, 5)).loadImage();
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_resource_tool_topic_app, null);
            return new TagViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(apps);
        }

        public class TagViewHolder extends RecyclerView.ViewHolder {
            PaintView logoView;

            public TagViewHolder(View itemView) {
                super(itemView);
                logoView = (PaintView) itemView.findViewById(R.id.pv_app_logo);
            }
        }
    }
}

/*
 * Shows a plain list of ResourceToolRecommend entries in item_amway_wall_layout rows. setItems
 * replaces the adapter's own list and refreshes. getView reuses the convertView and its cached
 * AmwayWallHolder, and bindItem fills the size, names, two rounded images and a theme-dependent
 * split color. bindItem also sets a click handler that opens the resource page for the item's app
 * id.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.ResourceToolRecommend;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AmwayWallItemAdapter extends BaseAdapter
{
    /**
     * This list is owned by the adapter, and setItems copies elements into it, so later edits to
     * the caller's list do not show until setItems is called again.
     */
    private final List<ResourceToolRecommend> items = new ArrayList<>();
    private final Context context;

    public AmwayWallItemAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public ResourceToolRecommend getItem(int position)
    {
        return items.get(position);
    }

    public void setItems(List<ResourceToolRecommend> items)
    {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AmwayWallHolder holder;
        if (convertView == null) {
            holder = new AmwayWallHolder();
            // With a null root, the layout_* attributes on the XML root are ignored, and the
            // ListView supplies its default layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_amway_wall_layout, null);
            holder.cover = convertView.findViewById(R.id.pv_cover);
            holder.freshCover = convertView.findViewById(R.id.pv_fresh_cover);
            holder.freshName = convertView.findViewById(R.id.tv_fresh_name);
            holder.freshOrder = convertView.findViewById(R.id.tv_fresh_order);
            holder.splitView = convertView.findViewById(R.id.v_split);
            holder.applySize = convertView.findViewById(R.id.tv_apply_size);
            holder.containerLayout = convertView.findViewById(R.id.cl_container_layout);
            convertView.setTag(holder);
        } else {
            holder = (AmwayWallHolder) convertView.getTag();
        }

        final ResourceToolRecommend item = getItem(position);
        bindItem(holder, item);
        return convertView;
    }

    private void bindItem(AmwayWallHolder holder, final ResourceToolRecommend item)
    {
        // The day or night check runs on every bind, so rows pick up a mode change when they are
        // rebound.
        if (ThemeUtils.isDayMode()) {
            holder.splitView.setBackgroundColor(context.getResources().getColor(R.color.topic_filter_shadow_color));
        } else {
            holder.splitView.setBackgroundColor(context.getResources().getColor(R.color.color_split_dim_tertiary_night));
        }

        // The size is formatted with %s, so an appSize of 35 shows as "35 M".
        holder.applySize.setText(String.format("%s M", item.appSize));
        holder.freshName.setText(item.app_title);
        holder.freshOrder.setText(item.short_desc);
        // The cover uses the same drawable as its placeholder and error image, and both images get
        // an 8dp corner radius.
        holder.cover.setImageUri(UriUtils.resolveUrl(item.cover_image))
                .setPlaceholderResId(R.drawable.bg_def_tencent_fresh_game_page).setErrorResId(R.drawable.bg_def_tencent_fresh_game_page)
                .setRadius(DisplayUtils.dp(context, 8)).loadImage();
        holder.freshCover.setImageUri(UriUtils.resolveUrl(item.app_logo))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(DisplayUtils.dp(context, 8)).loadImage();
        // The listener is replaced on each bind, so a recycled row opens the item it currently
        // shows.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The resource page is opened with the app id and tagged with the
                // "page_resource_tool" statistic page and the wall's path label.
                ResourceActivityParameter.ResourceActivityParameterBuilder classify =
                        ResourceActivityParameter.ResourceActivityParameterBuilder.create().setGameId(item.app_id)
                                .setDownloadStatisticPage("page_resource_tool")
                                .setDownloadStatisticPagepath("安利墙");
                Navigator.openResourceActivity(context, classify.build());
            }
        });
    }

    private static class AmwayWallHolder
    {
        PaintView cover;
        PaintView freshCover;
        TextView freshName;
        TextView freshOrder;
        TextView applySize;
        View splitView;
        View containerLayout;
    }
}

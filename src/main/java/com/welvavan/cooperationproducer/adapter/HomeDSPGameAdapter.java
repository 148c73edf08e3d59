/*
 * Shows DSP games as tiles in a RecyclerView, each with the game's name and icon, and opens
 * DSPGameDetailActivity for the tapped game. Callers fill it through replaceGames, which either
 * appends to or replaces the backing list and then redraws every row. onBindViewHolder and
 * getItemCount both read that same list, so positions and the count always agree.
 */
package com.welvavan.cooperationproducer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeDSPGameAdapter extends RecyclerView.Adapter<HomeDSPGameAdapter.TagViewHolder> {

    /**
     * Owned by the adapter. replaceGames adds the caller's elements to it rather than keeping the
     * caller's list, so later changes to that list do not show here.
     */
    private List<DSPGameListInfo.DSPGameInfo> games = new ArrayList<>();
    private Context context;

    public HomeDSPGameAdapter(Context context) {
        this.context = context;
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, layout params declared on the item's root element are not applied;
        // the row gets default params when it is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_dsp_game_item, null);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final DSPGameListInfo.DSPGameInfo info = games.get(position);
        holder.title.setText(info.app_info.name);
        // The theme is checked on every bind rather than once. Rows rebound after a day/night
        // switch therefore pick up the matching title color and placeholder drawables.
        if (ThemeUtils.isDayTheme()) {
            holder.title.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }
        ImageLoadUtils.loadImageResized(holder.logo,
                info.icon,
                Config.NetFormat.FORMAT_240,
                DisplayUtils.dipToPx(context, 8),
                ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);

        // info is captured per bind, so a recycled holder gets a new listener that opens the game
        // now shown in that row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSPGameDetailActivity.launch(context, info);
            }
        });
    }

    public void replaceGames(List<DSPGameListInfo.DSPGameInfo> games, boolean needReset) {
        // With needReset true the new games replace the old ones; with false they are appended. A
        // null or empty list adds nothing, but notifyDataSetChanged still runs, so a reset with an
        // empty list clears the rows on screen.
        if (needReset) {
            this.games.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(games)) {
            this.games.addAll(games);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        View container;
        PaintView logo;
        TextView title;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.cl_label_container);
            this.logo = itemView.findViewById(R.id.pv_app_logo);
            this.title = itemView.findViewById(R.id.tv_app_title);
        }
    }
}

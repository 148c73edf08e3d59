/*
 * Shows games as tiles with title and logo in a RecyclerView. Tapping a tile builds a
 * ResourceActivityParameter from the game's id, its teenager flag and the download statistics
 * fields, then opens it through Navigator. replaceGames sets both the game list and the pageSource
 * tag. That tag is read when a tile is clicked, not when it is bound, so every click uses the most
 * recent pageSource. Each bound row also carries an ExposureInfo in its view tag for code that
 * reads that tag.
 */
package com.welvavan.cooperationproducer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.ImageLoadUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeZhangXinGameAdapter extends RecyclerView.Adapter<HomeZhangXinGameAdapter.TagViewHolder> {

    private List<GameInfo> games = new ArrayList<>();
    private Context context;
    /**
     * Statistics tag passed to the resource page on click. It is null until replaceGames is first
     * called and is overwritten on every call.
     */
    private String pageSource;

    public HomeZhangXinGameAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null parent means layout params on the item root are ignored, and the row gets default
        // params when attached.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        final GameInfo info = games.get(position);
        holder.title.setText(info.getAppTitle());
        if (ThemeUtils.isDayTheme()) {
            holder.title.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }
        // applogo is loaded in the 240 network format with an 8dp value converted to pixels. The
        // placeholder and error drawables follow the theme current at bind time.
        ImageLoadUtils.loadImageResized(holder.logo,
                info.applogo,
                Config.NetFormat.FORMAT_240,
                DisplayUtils.dipToPx(context, 8),
                ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is created inside onClick, so pageSource is read at tap time. A
                // replaceGames call made after binding changes the tag used by rows already on
                // screen.
                ResourceActivityParameter.ResourceActivityParameterBuilder activityParameterBuilder =
                        ResourceActivityParameter.ResourceActivityParameterBuilder
                                .create()
                                .setGameId(info.appid)
                                .setAstrictTeenagers(info.isTeenagers)
                                .setTongjiPage("gdetail_home_zhangxing")
                                .setDownloadStatisticPage("page_home_zhangxin")
                                .setDownloadStatisticTag(pageSource)
                                .setDownloadStatisticPagepath("首页");
                Navigator.openResourceActivity(context, activityParameterBuilder.build());
            }
        });
        // Set on every bind, so a recycled row's tag under R.id.game_exposure_save_data always
        // names the game currently shown in it.
        ExposureInfo exposureInfo = new ExposureInfo(info.appid, info.getAppTitle());
        holder.itemView.setTag(R.id.game_exposure_save_data, exposureInfo);
    }

    /**
     * needReset true replaces the list and false appends to it. A null or empty list adds nothing,
     * yet pageSource is still overwritten and all rows are redrawn.
     */
    public void replaceGames(List<GameInfo> games, String pageSource, boolean needReset) {
        if (needReset) {
            this.games.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(games)) {
            this.games.addAll(games);
        }
        this.pageSource = pageSource;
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

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.cl_label_container);
            this.logo = itemView.findViewById(R.id.pv_app_logo);
            this.title = itemView.findViewById(R.id.tv_app_title);
        }
    }
}

/*
 * Feeds a RecyclerView of recommended game labels on the gift page. Each GameRecommendAppList
 * entry becomes a tile with the app logo, title and an optional badge, and tapping a tile opens
 * that game's resource page. setItems appends to or replaces the backing list, onCreateViewHolder
 * inflates the label layout, and onBindViewHolder fills it for one position.
 */
package com.welvavan.ui.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.profile.giftconversion.GameRecommendInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利界面游戏卷推荐的标签
 */
public class GiftRecommendGameLabelAdapter extends RecyclerView.Adapter<GiftRecommendGameLabelAdapter.TagViewHolder> {

    /**
     * Looks up the tile's child views once when the holder is created, so rebinding a reused
     * holder only sets values.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {

        View container;
        PaintView appLogo;
        TextView titleText;
        // 破解角标显示
        HtImageView badgeImage;

        public TagViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.cl_label_container);
            this.appLogo = (PaintView) itemView.findViewById(R.id.pv_app_logo);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_app_title);
            this.badgeImage = (HtImageView) itemView.findViewById(R.id.iv_crack_badge);
        }
    }

    /**
     * Backing list, changed only through setItems; positions given to onBindViewHolder index into
     * it directly.
     */
    private List<GameRecommendInfo.GameRecommendAppList> items = new ArrayList<>();
    private Context context;

    public GiftRecommendGameLabelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final GameRecommendInfo.GameRecommendAppList app = items.get(position);
        holder.titleText.setText(app.appTitle);
        if (ThemeUtils.isDayMode()) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }
        holder.appLogo.setImageUriAndFormat(UriUtils.parseUri(app.appLogo), Config.NetFormat.FORMAT_80)
                .setRadius(DisplayUtils.dipToPx(context, 8))
                .setPlaceholderResId(
                        ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
        // A null id means the app's tags map to no badge, and the badge is hidden. The larger
        // crack badge gets a 33dp square; every other badge gets 28dp by 15dp. Layout params are
        // rewritten on each bind because a reused holder may hold the other size.
        Integer badgeResId = ResourceBadgeUtils.getBadgeResId(app.appTags);
        if (badgeResId != null) {
            ViewGroup.LayoutParams lp = holder.badgeImage.getLayoutParams();
            if (badgeResId == R.drawable.idc_crack_badge_larger) {
                lp.width = lp.height = DisplayUtils.dipToPx(context, 33);
            } else {
                lp.width = DisplayUtils.dipToPx(context, 28);
                lp.height = DisplayUtils.dipToPx(context, 15);
            }
            holder.badgeImage.setLayoutParams(lp);
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setBackgroundResource(badgeResId);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
        }
        // The tap opens the game's resource page with the gift page's statistics names attached.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(app.appId)
                        .setAstrictTeenagers(app.isTeenagers)
                        .setTongjiPage("gift_game")
                        .setDownloadStatisticPage("page_label")
                        .setDownloadStatisticPagepath("礼包页游戏卷推荐游戏列表");
                Navigator.openResourceActivity(context, builder.build());
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
        return new TagViewHolder(view);
    }

    /**
     * With isClearList true the tiles are replaced, otherwise appended. A null or empty list adds
     * nothing but still refreshes, so clearing with an empty list empties the row.
     */
    public void setItems(List<GameRecommendInfo.GameRecommendAppList> items, boolean isClearList) {
        if (isClearList) {
            this.items.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}

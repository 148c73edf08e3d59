/*
 * Feeds a RecyclerView of home-page app labels, each showing a logo, a title and an optional
 * badge. onCreateViewHolder inflates the label layout, and onBindViewHolder passes the holder to
 * bindItem, which fills it from the items list. bindItem also wires a click that opens the game's
 * resource page and reports a click record. updateItems either appends to the list or replaces it,
 * then redraws every row. Each bound row carries zone and game exposure records in keyed view
 * tags.
 */
package com.welvavan.tencentgame.adapter;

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
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.data.HomeTenCentItem;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class TenZoneHomeLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * updateItems is the only writer of this list, and bindItem reads it by position.
     */
    private List<HomeTenCentItem.App> items = new ArrayList<>();
    private Context context;

    public TenZoneHomeLabelAdapter(Context context) {
        this.context = context;
    }

    private static class HomeLabelHolder extends RecyclerView.ViewHolder {
        PaintView logoView;
        TextView titleView;
        HtImageView badgeView;
        View labelContainer;

        public HomeLabelHolder(View itemView) {
            super(itemView);
            labelContainer = itemView.findViewById(R.id.cl_label_container);
            logoView = itemView.findViewById(R.id.pv_app_logo);
            titleView = itemView.findViewById(R.id.tv_app_title);
            badgeView = itemView.findViewById(R.id.iv_crack_badge);
        }
    }

    private void bindItem(HomeLabelHolder viewHolder, int position) {
        final HomeTenCentItem.App app = items.get(position);
        viewHolder.titleView.setText(app.appTitle);

        // The title color is chosen on every bind, so a theme change applies once rows are
        // redrawn.
        if (ThemeUtils.isDayMode()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }
        // Requests the logo in FORMAT_80 with 8dp rounded corners; the placeholder follows the
        // current theme.
        viewHolder.logoView.setImageUriAndFormat(UriUtils.parseUri(app.appLogo), Config.NetFormat.FORMAT_80)
                .setRadius(DisplayUtils.dipToPx(context, 8))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();

        // The larger crack badge is drawn square at 33dp, and any other badge at 28 by 15dp. The
        // params are set on every bind because a recycled view may still carry the other size.
        Integer id = ResourceBadgeUtils.getBadgeResId(app.appTags);
        if (id != null) {
            ViewGroup.LayoutParams layoutParams = viewHolder.badgeView.getLayoutParams();
            if (id == R.drawable.idc_crack_badge_larger) {
                layoutParams.width = layoutParams.height = DisplayUtils.dipToPx(context, 33);
            } else {
                layoutParams.width = DisplayUtils.dipToPx(context, 28);
                layoutParams.height = DisplayUtils.dipToPx(context, 15);
            }
            viewHolder.badgeView.setLayoutParams(layoutParams);
            viewHolder.badgeView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setBackgroundResource(id);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so the captured app always belongs to
        // the row currently shown.
        viewHolder.labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two separate records are built on click: this one travels to the opened page
                // through the builder, and the second is reported immediately after navigation
                // starts.
                TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(3,
                        201,
                        0, 1, app.tencentId,
                        System.currentTimeMillis(), 0, 0);
                ResourceActivityParameter.ResourceActivityParameterBuilder param = ResourceActivityParameter
                        .ResourceActivityParameterBuilder
                        .create()
                        .setGameId(app.appId)
                        .setAstrictTeenagers(app.isTeenagers)
                        .setDownloadStatisticPage("page_tencent_zone")
                        .setDownloadStatisticPagepath("首页-腾讯专区")
                        .setZoneStatisticsInfo(info);
                Navigator.openResourceCuz(context, param.build(), false);
                TencentZoneStatisticsInfo stat = new TencentZoneStatisticsInfo(1,
                        201,
                        0, 2, app.tencentId,
                        System.currentTimeMillis(), 0, 0);
                TencentZoneStatReporter.getInstance().reportSingleInfo(stat);
            }
        });

        // The timestamp is taken when the row is bound, and the record is kept on the item view
        // under its own key.
        TencentZoneStatisticsInfo zoneInfo = new TencentZoneStatisticsInfo(1,
                201,
                0, 1, app.tencentId,
                System.currentTimeMillis(), 0, 0);
        viewHolder.itemView.setTag(R.id.zone_exposure_save, zoneInfo);

        ExposureInfo gameInfo = new ExposureInfo(app.appId, app.appTitle);
        viewHolder.itemView.setTag(R.id.game_exposure_save_data, gameInfo);

    }

    /**
     * With refresh true the list is cleared first, so a null or empty newItems leaves it empty.
     * With refresh false the new items are appended, and an empty input changes nothing but still
     * redraws.
     */
    public void updateItems(List<HomeTenCentItem.App> newItems, boolean refresh) {
        if (refresh) {
            items.clear();
        }

        if (CollectionUtils.isNotEmptyCollection(newItems)) {
            items.addAll(newItems);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only creates HomeLabelHolder, so this check passes for every holder
        // this adapter makes.
        if (viewHolder instanceof HomeLabelHolder) {
            HomeLabelHolder holder = (HomeLabelHolder) viewHolder;
            bindItem(holder, i);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
        HomeLabelHolder holder = new HomeLabelHolder(view);
        return holder;
    }
}

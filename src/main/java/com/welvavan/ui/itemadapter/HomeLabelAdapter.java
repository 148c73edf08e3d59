/*
 * Fills a RecyclerView with app tiles from a home label, each showing a title, a resized logo and
 * an optional badge chosen from the app's tags. Colors and placeholder images switch on ThemeUtils
 * day mode at bind time. Tapping a tile opens the resource screen for that app with statistics
 * fields, including the pageName last passed to updateApps. Each bound row also stores an
 * ExposureInfo with the app's id and title on its item view, under the game_exposure_save_data tag
 * key.
 */
package com.welvavan.ui.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.HomeLabelItem;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.Navigator;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeLabelAdapter extends RecyclerView.Adapter<HomeLabelAdapter.TagViewHolder> {
    private Context context;
    private List<HomeLabelItem.App> apps = new ArrayList<>();
    private String pageName;

    public HomeLabelAdapter(Context context){
        this.context = context;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
        TagViewHolder holder = new TagViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final HomeLabelItem.App app = apps.get(position);
        holder.titleView.setText(app.appTitle);
        if(ThemeUtils.isDayMode()){
            holder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
        }else{
            holder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
        }
        // The logo is requested at FORMAT_240, with 8 dp converted to pixels as the fourth
        // argument. The placeholder and error images follow the current day or night mode.
        ImageLoadUtils.loadImageResized(holder.logoView,
                app.appLogo,
                Config.NetFormat.FORMAT_240,
                DisplayUtils.dpToPx(context, 8),
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);

        // A null result means the tags map to no badge, so the badge view is hidden.
        Integer badgeResId = ResourceBadgeUtils.getBadgeResId(app.appTags);
        if (badgeResId != null) {
            // The layout params are changed in place and set back, because a recycled holder still
            // carries the size of its previous badge.
            ViewGroup.LayoutParams layoutParams = holder.badgeView.getLayoutParams();
            // The larger crack badge is square at 33 by 33 dp. Every other badge is 28 dp wide and
            // 15 dp tall.
            if (badgeResId == R.drawable.idc_crack_badge_larger) {
                layoutParams.height =
                    layoutParams.width = DisplayUtils.dpToPx(context, 33);
            } else {
                layoutParams.width = DisplayUtils.dpToPx(context, 28);
                layoutParams.height = DisplayUtils.dpToPx(context, 15);
            }
            holder.badgeView.setLayoutParams(layoutParams);
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setBackgroundResource(badgeResId);
        }else{
            holder.badgeView.setVisibility(View.GONE);
        }

        holder.labelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageName is read when the tile is tapped, not when it is bound, so a later
                // updateApps changes the tag sent for rows already on screen.
                ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                        ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(app.appId)
                        .setAstrictTeenagers(app.isTeenagers)
                        .setTongjiPage("gdetail_label")
                        .setDownloadStatisticPage("page_label")
                        .setDownloadStatisticTag(pageName)
                        .setDownloadStatisticPagepath("首页");
                Navigator.openResourceActivity(context, builder.build());
            }
        });

        ExposureInfo exposureInfo = new ExposureInfo(app.appId, app.appTitle);
        holder.itemView.setTag(R.id.game_exposure_save_data, exposureInfo);
    }

    /**
     * With clearAll false, the new apps are appended after the current ones. A null or empty list
     * adds nothing but still replaces pageName and redraws.
     */
    public void updateApps(List<HomeLabelItem.App> apps,  String pageName,boolean clearAll){
        if(clearAll)this.apps.clear();
        if(CollectionUtils.isNotEmptyCollection(apps)){
            this.apps.addAll(apps);
        }
        this.pageName = pageName;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder{
        View labelContainer;
        PaintView logoView;
        TextView titleView;
        HtImageView badgeView;

        public TagViewHolder(View itemView) {
            super(itemView);
            labelContainer = itemView.findViewById(R.id.cl_label_container);
            logoView = (PaintView)itemView.findViewById(R.id.pv_app_logo);
            titleView = (TextView)itemView.findViewById(R.id.tv_app_title);
            badgeView = (HtImageView)itemView.findViewById(R.id.iv_crack_badge);
        }
    }
}

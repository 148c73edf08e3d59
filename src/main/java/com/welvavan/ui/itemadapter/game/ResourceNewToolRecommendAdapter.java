/*
 * Binds a list of RecommendTool entries to list rows. Each row shows a wide cover image, a short
 * description, the app's icon, name, category tag and size. The constructor computes one cover
 * size from the screen width. updateData fills or appends the shared list and triggers a redraw.
 * getView then inflates or reuses a row and hands its cached holder to bindItem. Theme colours for
 * the row's children are declared separately through populateSetter, while image placeholders are
 * picked by day or night mode at bind time.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.module.game.RecommendTool;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 工具推荐adapter
 */
public class ResourceNewToolRecommendAdapter extends BaseAdapter implements GroupThemeable {
    /**
     * Cover width in pixels: the screen width less 30 dp, computed once in the constructor and not
     * recomputed afterwards.
     */
    private int itemWidth;
    /**
     * Used in this class only as the cover image's corner radius: 5 dp converted to pixels.
     */
    private int itemMargin;
    /**
     * Half of itemWidth, so every cover has a 2:1 shape. With a 1080 px screen where 30 dp
     * converts to 90 px, the cover is 990 by 495 px; integer division drops an odd pixel.
     */
    private int itemHeight;

    private Context mContext;
    /**
     * The adapter owns this list and only clears or appends to it; the reference is never
     * replaced.
     */
    private List<RecommendTool> recommendTools = new ArrayList<>();

    public ResourceNewToolRecommendAdapter(Context context) {
        mContext = context;
        itemWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 30);
        itemHeight = itemWidth / 2;
        itemMargin = DensityUtils.dipToPx(context, 5);
    }

    /**
     * Null data is ignored without clearing or notifying, so the current rows stay. Otherwise true
     * replaces the rows and false appends after them: 3 rows plus 2 new gives 5.
     */
    public void updateData(List<RecommendTool> data, boolean cleanAndReload) {
        if (data != null) {
            if (cleanAndReload) {
                recommendTools.clear();
            }
            recommendTools.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return StringUtils.size(recommendTools);
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws, as List.get does; getView depends on being asked
        // only for positions below getCount.
        return recommendTools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendTool info = (RecommendTool) getItem(position);
        // Child views are looked up once per inflated row and cached in its tag, so a recycled row
        // skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(BbsResources.layout.item_resource_new_tool_recommend, null);
            ToolViewHolder holder = new ToolViewHolder();
            holder.coverImage = (PaintView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_cover);
            holder.describeView = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_describe);
            holder.headerImage = (PaintView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_header_image);
            holder.crackBadge = (HtImageView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_crack_badge);
            holder.nameView = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_name);
            holder.categoryView = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_category);
            holder.sizeView = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_recommend_size);
            holder.dividerView = convertView.findViewById(BbsResources.id.item_new_tool_recommend_divider);
            convertView.setTag(holder);
        }
        ToolViewHolder holder = (ToolViewHolder) convertView.getTag();
        bindItem(info, position, holder);
        return convertView;
    }

    /**
     * Every view of the row is rebound, including the visibility in both branches. A recycled row
     * would otherwise keep the badge, category or divider state of the position it showed before.
     */
    private void bindItem(RecommendTool info, int position, ToolViewHolder holder) {
        // 容器和图片大小一致
        ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
        // The cover's existing layout params object is resized in place to itemWidth by itemHeight
        // on each bind.
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        holder.coverImage
            .setPlaceholderResId(ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal : BbsResources.drawable.place_holder_night_normal)
            .applyScaleType(ImageView.ScaleType.CENTER_CROP)
            .setRadius(itemMargin)
            .setImageUri(ImageUrlUtils.toUri(info.coverImageUrl))
            .loadImage();

        holder.describeView.setText(info.shortDescribe);
        holder.headerImage
            .setPlaceholderResId(ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal : BbsResources.drawable.place_holder_night_normal)
            .applyScaleType(ImageView.ScaleType.CENTER_CROP)
            .setImageUriAndFormat(ImageUrlUtils.toUri(info.appInfo.applogo), Config.NetFormat.FORMAT_160).loadImage();
        // The badge shows only when apptags is non-null and contains "畅玩"; a null apptags hides it
        // instead of failing.
        if (info.appInfo.apptags != null && info.appInfo.apptags.contains("畅玩")) {
            holder.crackBadge.setVisibility(View.VISIBLE);
        } else {
            holder.crackBadge.setVisibility(View.GONE);
        }

        holder.nameView.setText(info.appInfo.getAppTitle());
        // Both the tag's text colour and its bordered background are derived from the category
        // name; an empty or missing name hides the tag.
        if (StringUtils.isNotEmpty(info.appInfo.categoryname)) {
            holder.categoryView.setVisibility(View.VISIBLE);
            holder.categoryView.setTextColor(DrawableUtils.getCategoryColor(info.appInfo.categoryname, mContext));
            holder.categoryView.setBackgroundDrawable(DrawableUtils.createTagBorderDrawable(mContext, info.appInfo.categoryname));
            holder.categoryView.setText(info.appInfo.categoryname);
        } else {
            holder.categoryView.setVisibility(View.GONE);
        }
        // appsize is printed as it comes with an MB suffix; no unit conversion happens here.
        holder.sizeView.setText(String.format("%sMB", info.appInfo.appsize));

        // Hides the divider under the last row only: with 4 rows, position 3 matches because 4 ==
        // 3 + 1.
        if (getCount() == position + 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps child view ids to theme attributes for the setter: the divider background, three text
     * colours and the arrow background. The arrow is styled here although the holder never looks
     * it up.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundColor(BbsResources.id.item_new_tool_recommend_divider, BbsResources.attr.splitColorDimNew)
            .childTextColor(BbsResources.id.item_new_tool_recommend_name, BbsResources.attr.resourceNewToolDynamicTextTitle)
            .childTextColor(BbsResources.id.item_new_tool_recommend_describe, BbsResources.attr.resourceNewToolTip)
            .childTextColor(BbsResources.id.item_new_tool_recommend_size, BbsResources.attr.textColorSecondaryNew)
            .childBackgroundDrawable(BbsResources.id.item_new_tool_recommend_arrow, BbsResources.attr.resourceNewToolItemArrow);
    }

    /**
     * One instance per inflated row, stored in the row's tag and read back on reuse.
     */
    private static class ToolViewHolder {
        PaintView coverImage;
        TextView describeView;
        PaintView headerImage;
        HtImageView crackBadge;
        TextView nameView;
        TextView categoryView;
        TextView sizeView;
        View dividerView;
    }
}

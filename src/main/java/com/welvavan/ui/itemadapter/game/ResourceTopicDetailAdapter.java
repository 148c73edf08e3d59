/*
 * Lays out a resource topic page as one header row followed by one row per ResourceTopicItem.
 * Adapter position 0 is the header, filled from the ResourceTopicDetail given to setTopicDetail.
 * Positions 1..n map to topicItems index position-1, and that shifted index is what
 * OnDetailClickListener receives for app and video taps. Cover images in both row kinds use one
 * size, computed once in the constructor as the screen width minus side padding at a 16:9 ratio.
 * Text colors and backgrounds switch on ThemeUtils night mode each time a row is bound.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.welvavan.module.topic.ResourceTopicItem;
import com.simple.colorful.ThemeUtils;

import java.util.List;
import java.util.Locale;

public class ResourceTopicDetailAdapter extends RecyclerView.Adapter<ResourceTopicDetailAdapter.TopicItemViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Logo resize width and height in dp, passed through dipToPx to setResizeOptions.
     */
    private static final int LOGO_SIZE = 60;
    private static final int DEFAULT_SIZE = 60;
    private static final int UNUSED_SPAN = 3;
    /**
     * Side padding in dp, subtracted once for each side of the screen when the cover width is
     * computed.
     */
    private static final int PADDING = 12;
    /**
     * Corner radius in dp, applied only to the top-left and top-right corners of covers.
     */
    private static final int RADIUS = 5;

    private List<ResourceTopicItem> topicItems;
    private OnDetailClickListener listener;
    private ResourceTopicDetail topicDetail;
    /**
     * Cover box in pixels, shared by the header cover and every item cover.
     */
    private int coverWidth;
    private int coverHeight;

    public ResourceTopicDetailAdapter(List<ResourceTopicItem> items) {
        topicItems = items;
        // Example: on a 1080px-wide screen where dipToPx(12) gives 36, the width is 1080 - 72 =
        // 1008 and the height is 1008 * 9 / 16 = 567, with integer division dropping any
        // remainder.
        coverWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dipToPx(PADDING) * 2;
        // 16:9 封面比例
        coverHeight = coverWidth * 9 / 16;
    }

    /**
     * Only stores the detail and triggers no refresh, so the header shows it the next time
     * position 0 is bound.
     */
    public void setTopicDetail(ResourceTopicDetail detail) {
        topicDetail = detail;
    }

    /**
     * The item click handlers call this listener without checking it, so it is expected to be set
     * before rows can be tapped.
     */
    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ResourceTopicDetailAdapter.TopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the layout, and the holder constructor looks up only the views of
        // that layout.
        int layoutId = viewType == TYPE_HEADER ? R.layout.header_resource_topic_detail
                : R.layout.item_resource_topic_item;
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TopicItemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(TopicItemViewHolder holder, int position) {
        // Item rows are shifted by one for the header, so adapter position 3 binds topicItems
        // index 2.
        if (getItemViewType(position) == TYPE_HEADER) {
            bindTopicDetail(holder);
        } else {
            bindTopicItem(holder, position - 1);
            bindTopicCover(holder, position - 1);
            // The theme is reapplied on every bind because holders are recycled between rows.
            applyTheme(holder);
        }
    }

    private void bindTopicDetail(TopicItemViewHolder holder) {
        // Without a detail the header bind does nothing and keeps whatever the recycled view last
        // showed.
        if (topicDetail != null) {
            // The description is treated as HTML and trimmed before parsing.
            holder.descText.setText(Html.fromHtml(topicDetail.topicdesc.trim()));
            holder.detailCover.setImageUri(Uri.parse(topicDetail.topiclogo))
                    .setResizeOptions(coverWidth, coverHeight)
                    .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setTopLeftRadius(DisplayUtils.dipToPx(RADIUS))
                    .setTopRightRadius(DisplayUtils.dipToPx(RADIUS))
                    .loadImage();
            if (ThemeUtils.isNightMode()) {
                holder.descText.setTextColor(Color.parseColor("#BDBDBD"));
                holder.itemView.setBackgroundResource(R.drawable.bg_topic_detail_item_night);
            } else {
                holder.descText.setTextColor(Color.parseColor("#323232"));
                holder.itemView.setBackgroundResource(R.drawable.bg_topic_detail_item);
            }
        }
    }

    private void bindTopicItem(final TopicItemViewHolder holder, final int position) {
        ResourceTopicItem item = topicItems.get(position);
        Context context = holder.itemView.getContext();
        holder.appName.setText(item.appInfo.getAppTitle());
        holder.appType.setText(item.appInfo.categoryname);
        // appsize is printed as-is with an M suffix, so a value of 12.5 shows as 12.5M.
        String sizeText = String.format(Locale.CHINA, "%sM", item.appInfo.appsize);
        holder.appSize.setText(sizeText);
        holder.appDesc.setText(Html.fromHtml(item.desc.trim()));
        // The placeholder follows day or night mode; the logo has 3dp corners and is resized to
        // LOGO_SIZE by DEFAULT_SIZE dp.
        holder.appLogo.setImageUri(Uri.parse(item.appInfo.applogo))
                .setPlaceholderResId(ThemeUtils.isDayMode()
                        ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .setResizeOptions(DisplayUtils.dipToPx(context, LOGO_SIZE), DisplayUtils.dipToPx(context, DEFAULT_SIZE))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
        // position is already the topicItems index here, not the adapter position.
        holder.appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAppClick(position);
            }
        });
    }

    private void bindTopicCover(final TopicItemViewHolder holder, final int position) {
        ResourceTopicItem item = topicItems.get(position);

        // 计算宽高
        int width = coverWidth;
        int height = coverHeight;

        // Writing the layout params directly gives the cover and the video container the same 16:9
        // box.
        holder.cover.getLayoutParams().width = width;
        holder.cover.getLayoutParams().height = height;
        holder.videoContainer.getLayoutParams().width = width;
        holder.videoContainer.getLayoutParams().height = height;

        // 显示视频按钮
        if (item.hasVideo) {
            holder.videoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlay.setVisibility(View.GONE);
        }

        // 显示封面
        if (item.hasCover()) {
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setImageUri(Uri.parse(item.coverUrl))
                    .setResizeOptions(width, height)
                    .setTopLeftRadius(DisplayUtils.dipToPx(RADIUS))
                    .setTopRightRadius(DisplayUtils.dipToPx(RADIUS))
                    .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .loadImage();
        } else {
            holder.cover.setVisibility(View.GONE);
        }

        // The click handler is attached even when the button is GONE; a hidden button receives no
        // taps.
        holder.videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoClick(position);
            }
        });
    }

    /**
     * Both branches set every color and the background, so a recycled row never keeps the previous
     * theme's values.
     */
    private void applyTheme(TopicItemViewHolder holder) {
        if (ThemeUtils.isNightMode()) {
            holder.appName.setTextColor(Color.parseColor("#dbdbdb"));
            holder.appDesc.setTextColor(Color.parseColor("#bdbdbd"));
            holder.itemView.setBackgroundResource(R.drawable.bg_topic_detail_item_night);
        } else {
            holder.appName.setTextColor(Color.parseColor("#0e0e0e"));
            holder.appDesc.setTextColor(Color.parseColor("#323232"));
            holder.itemView.setBackgroundResource(R.drawable.bg_topic_detail_item);
        }
    }

    @Override
    public int getItemCount() {
        // 计算时需要加上一个专题头的位置
        return topicItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an item.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * One holder class serves both row kinds; the fields of the other kind stay null, so each bind
     * method touches only the fields of its own type.
     */
    public class TopicItemViewHolder extends RecyclerView.ViewHolder {
        // 专题头
        TextView descText;
        PaintView detailCover;

        // 专题项
        PaintView cover;
        ConstraintLayout appInfoLayout;
        PaintView appLogo;
        TextView appName;
        TextView appType;
        TextView appSize;
        TextView appDesc;
        TextView appDetail;

        public FrameLayout videoContainer;
        ImageView videoPlay;

        TopicItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_HEADER) {
                descText = (TextView) itemView.findViewById(R.id.restpdtl_tv_topic_desc);
                detailCover = (PaintView) itemView.findViewById(R.id.restpdtl_pv_topic_cover);
            } else {
                cover = (PaintView) itemView.findViewById(R.id.restpdtl_pv_cover);
                appInfoLayout = (ConstraintLayout) itemView.findViewById(R.id.restpdtl_cl_app_info);
                appLogo = (PaintView) itemView.findViewById(R.id.restpdtl_pv_app_logo);
                appName = (TextView) itemView.findViewById(R.id.restpdtl_tv_app_name);
                appType = (TextView) itemView.findViewById(R.id.restpdtl_tv_app_type);
                appSize = (TextView) itemView.findViewById(R.id.restpdtl_tv_app_size);
                appDesc = (TextView) itemView.findViewById(R.id.restpdtl_tv_app_desc);
                appDetail = (TextView) itemView.findViewById(R.id.restpdtl_tv_app_detail);
                videoContainer = (FrameLayout) itemView.findViewById(R.id.restpdtl_fl_video_container);
                videoPlay = (ImageView) itemView.findViewById(R.id.restpdtl_iv_video_play);
            }
        }
    }

    /**
     * Both callbacks receive the topicItems index with the header already subtracted.
     */
    public interface OnDetailClickListener {
        /**
         * 详情点击回调
         *
         * @param pos 专题项列表中的位置（不含头部）
         */
        void onAppClick(int pos);

        /**
         * 视频播放回调
         *
         * @param pos 专题项列表中的位置（不含头部）
         */
        void onVideoClick(int pos);
    }

}

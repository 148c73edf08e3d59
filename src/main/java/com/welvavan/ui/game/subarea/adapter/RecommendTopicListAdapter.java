/*
 * Binds subarea topic rows in a ListView, choosing one of two layouts for each topic. bindView
 * uses the picture layout when the topic has a non-null first image, a video string, or images
 * parsed from its rich-text detail, and the text-only layout otherwise. In the picture layout a
 * video cover comes first, then attached images, then rich-text images. getView reuses or inflates
 * a row and caches its views in TopicViewHolder, while setItems and clear replace or extend the
 * backing list.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicListAdapter extends BaseAdapter implements GroupThemeable {

    private List<TopicItem> items = new ArrayList<>();
    private Context context;
    /**
     * Corner radius in pixels (2dp) passed with each cover load.
     */
    private int spacing;

    public RecommendTopicListAdapter(Context context) {
        this.context = context;
        spacing = DisplayUtils.dp2px(context, 2);
    }

    private void bindView(TopicViewHolder holder, TopicItem item, int position) {
        // Covers are requested at a fixed 120x73dp in every branch below.
        int targetWidth = DisplayUtils.dp2px(context, 120);
        int targetHeight = DisplayUtils.dp2px(context, 73);
        if ((!CollectionUtils.isEmptyCollection(item.getImages()) &&
                        item.getImages().get(0) != null) ||
                !CollectionUtils.isEmptyString(item.getVoice()) ||
                !CollectionUtils.isEmptyCollection(RichTextUtils.parseImageList(item.getDetail()))) {
            holder.picContainer.setVisibility(View.VISIBLE);
            holder.textContainer.setVisibility(View.GONE);
            // Both layouts live in one row view, so each bind shows one container and hides the
            // other; the separator is hidden on the first row only.
            holder.picSplit.setVisibility((position == 0 ? View.GONE : View.VISIBLE));
            // A video string takes priority: the video tag shows, the image count hides, and the
            // cover comes from the parsed video's image URL; no cover is loaded when parsing
            // yields null.
            if (!CollectionUtils.isEmptyString(item.getVoice())) {
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.picCount.setVisibility(View.GONE);
                VideoInfo videoInfo = VideoInfo.convertFromString(item.getVoice());
                if (videoInfo != null) {
                    Navigator.loadImageFixedWithPlaceholder(holder.picCover, videoInfo.imgurl,
                            targetWidth, targetHeight, spacing);
                }
            } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                holder.videoTag.setVisibility(View.GONE);
                // The count badge is hidden first and shown again only for multiple images,
                // because a recycled row may still show a badge from another topic.
                holder.picCount.setVisibility(View.GONE);
                Navigator.loadImageFixedWithPlaceholder(holder.picCover, item.getImages().get(0),
                        targetWidth, targetHeight, spacing);
                int size = item.getImages().size();
                // e.g. three images on a non-GIF topic show "3图"; a GIF topic shows "动图" instead
                // of a count.
                if (size > 1) {
                    holder.picCount.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCount.setText("动图");
                    } else {
                        holder.picCount.setText(String.valueOf(size) + "图");
                    }
                }
            } else if (item.getRich() == 1) {
                holder.videoTag.setVisibility(View.GONE);
                holder.picCount.setVisibility(View.GONE);
                List<ImageInfo> imageInfoList = RichTextUtils.parseImageList(item.getDetail());
                Navigator.loadImageFixedWithPlaceholder(holder.picCover,
                        imageInfoList.get(0).url, targetWidth, targetHeight, spacing);
                int size = imageInfoList.size();
                if (size > 1) {
                    holder.picCount.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCount.setText("动图");
                    } else {
                        holder.picCount.setText(String.valueOf(size) + "图");
                    }
                }
            }
            // The title carries tag spans for the authenticated, good, hot and new flags, a video
            // flag when a video string exists, and the score.
            holder.picTitle.setText(TopicSpanBuilder.buildTagSpan(context, item.getTitle(),
                    item.isAuthention(), item.isGood(), item.isHot(), item.isNew(),
                    !CollectionUtils.isEmptyString(item.getVoice()), false, item.getScore()));
            holder.picTime.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));
        } else {
            holder.picContainer.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);
            holder.textSplit.setVisibility((position == 0 ? View.GONE : View.VISIBLE));
            holder.textTitle.setText(TopicSpanBuilder.buildTagSpan(context, item.getTitle(),
                    item.isAuthention(), item.isGood(), item.isHot(), item.isNew(),
                    !CollectionUtils.isEmptyString(item.getVoice()), false, item.getScore()));
            holder.textTime.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter colorSetter) {
        // Theme attributes drive the row selector, both title colors, the cover's brightness and
        // the split color.
        colorSetter.childBackgroundDrawable(R.id.ll_topic_recommend, R.attr.listSelector)
                .childTextColor(R.id.title_w, R.attr.textColorDarkTitle)
                .childTextColor(R.id.title, R.attr.textColorDarkTitle)
                .childBrightness(R.id.iv_pic, R.attr.valBrightness)
                .childBackgroundColor(R.id.item_split_recommend, R.attr.splitColorSecondary);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public TopicItem getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<TopicItem> items, boolean clearFirst) {
        if (clearFirst) {
            this.items.clear();
        }
        if (!CollectionUtils.isEmptyCollection(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the holder stored as the view's tag spares repeated view lookups on
        // reuse.
        View view = convertView;
        TopicViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_subarea_topic_list, null);
            holder = new TopicViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TopicViewHolder) view.getTag();
        }
        bindView(holder, getItem(position), position);
        return view;
    }

    private static class TopicViewHolder {

        private View picContainer;
        private View textContainer;
        private View picSplit;
        private View textSplit;
        private PaintView picCover;
        private TextView picCount;
        private ImageView videoTag;
        private TextView picTime;
        private TextView textTime;
        private EmojiTextView picTitle;
        private EmojiTextView textTitle;

        public TopicViewHolder(View itemView) {
            picContainer = itemView.findViewById(R.id.topic_pic);
            textContainer = itemView.findViewById(R.id.topic_w);
            picSplit = itemView.findViewById(R.id.top_split_pic);
            textSplit = itemView.findViewById(R.id.top_split_w);
            picCover = (PaintView) itemView.findViewById(R.id.iv_pic);
            picCount = (TextView) itemView.findViewById(R.id.tv_pic);
            videoTag = (ImageView) itemView.findViewById(R.id.iv_video_tag);
            picTime = (TextView) itemView.findViewById(R.id.tv_create_time_pic);
            textTime = (TextView) itemView.findViewById(R.id.tv_create_time_w);
            picTitle = (EmojiTextView) itemView.findViewById(R.id.title);
            textTitle = (EmojiTextView) itemView.findViewById(R.id.title_w);
        }
    }
}

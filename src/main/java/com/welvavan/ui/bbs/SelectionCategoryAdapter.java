/*
 * Binds TopicItem data to list rows of two kinds. Type 1 is a three-thumbnail row, used when the
 * image list has at least three entries and there is no voice, or when at least three images are
 * parsed from the detail. Type 0 covers everything else, and its single layout holds both a
 * text-only section and a single-picture section, only one of which is shown. getItemViewType
 * chooses the type, getView inflates a row or reuses its tagged holder, and the bind methods fill
 * it from the item. setData replaces or extends the adapter's own list, and populateSetter lists
 * the child view IDs of both layouts for theme recoloring.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.ImageFormatHelper;
import com.welvavan.utils.ContentParser;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TextUtil;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectionCategoryAdapter extends BaseAdapter implements GroupThemeable {

    private Context mContext;
    /**
     * The adapter's own list: setData copies the elements in, so later changes to the caller's
     * list appear only after another setData call.
     */
    private List<TopicItem> mTopics = new ArrayList<>();
    /**
     * Computed once as the screen width minus 120dp, and compared with the measured title width in
     * bindPictureItem. For example, with a 1080px screen and 120dp equal to 360px, it is 720.
     */
    private int mContentWidth = 0;

    /**
     * Covers both sections of the type-0 layout, and each bind switches which section is visible.
     */
    private static class TopicViewHolder {

        //普通纯文字帖
        View wordLayout;
        EmojiTextView wordTitle;
        EmojiTextView wordContent;
        EmojiTextView wordNick;
        TextView wordPublishTime;
        TextView wordCategory;

        //含图片的帖子
        View pictureLayout;
        PaintView picture;
        ImageView videoTag;
        TextView pictureCount;
        EmojiTextView pictureTitle;
        EmojiTextView pictureContent;
        EmojiTextView pictureContent2;
        EmojiTextView pictureNick;
        TextView picturePublishTime;
        TextView pictureCategory;
    }

    /**
     * Holds the views of the type-1 layout. image3Frame is kept separately because the third
     * thumbnail is sized through its frame.
     */
    private static class TripleImageViewHolder {
        EmojiTextView title;
        EmojiTextView content;
        EmojiTextView nick;
        TextView publishTime;
        TextView category;
        PaintView image1;
        PaintView image2;
        PaintView image3;
        TextView imageCount;
        View imagesLayout;
        View sendProgress;
        View showTimeView;
        FrameLayout image3Frame;
    }

    public SelectionCategoryAdapter(Context context) {
        mContext = context;
        mContentWidth = DisplayUtils.getScreenPixWidth(context) - DisplayUtils.dipToPx(context, 120);
    }

    /**
     * A null list is ignored and the current rows stay. A true flag replaces the data, false
     * appends it, and the list view is notified in both cases.
     */
    public void setData(List<TopicItem> topics, boolean isClearExistedData) {
        if (topics == null) {
            return;
        }

        if (isClearExistedData) {
            mTopics.clear();
        }
        mTopics.addAll(topics);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list. Any other out-of-range position throws from
        // ArrayList.get.
        return mTopics.size() == 0 ? null : mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return only 0 or 1, since ListView requires each type to be below
        // this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        //文字帖子和图片帖子不同，分为两种布局
        TopicItem item = (TopicItem) getItem(position);
        // 普通图片帖
        List<String> images = item.getImages();
        // For example, four images with an empty voice give type 1. Four images with a voice set
        // fall through to the detail check, and give 1 only if the detail parses to three or more
        // images.
        if (!CollectionUtils.isEmptyCollection(images) && images.size() >= 3
                && CollectionUtils.isEmptyString(item.getVoice())) {
            return 1;
        } else {
            // The detail is parsed again on each call, and getView calls this method for every row
            // it binds.
            ArrayList<ImageInfo> srcList = ContentParser.parseImageList(item.getDetail());
            if (!CollectionUtils.isEmptyCollection(srcList) && srcList.size() >= 3) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //是否是含图片的贴子，通过数据判断
        int type = getItemViewType(position);
        // ListView only passes a convertView of the same view type, so the tag cast below matches
        // the holder class created for that type.
        if (type == 1) {
            TripleImageViewHolder holder = null;

            if (convertView == null) {
                holder = new TripleImageViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_selection_triple_imgs, null);
                holder.title = (EmojiTextView) convertView.findViewById(R.id.tv_title);
                holder.content = (EmojiTextView) convertView.findViewById(R.id.tv_content);
                holder.image1 = (PaintView) convertView.findViewById(R.id.img1);
                holder.image2 = (PaintView) convertView.findViewById(R.id.img2);
                holder.image3 = (PaintView) convertView.findViewById(R.id.img3);
                holder.imageCount = (TextView) convertView.findViewById(R.id.img_counts);
                holder.nick = (EmojiTextView) convertView.findViewById(R.id.tv_nick);
                holder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
                holder.category = (TextView) convertView.findViewById(R.id.tv_category);
                holder.imagesLayout = convertView.findViewById(R.id.ll_images);
                holder.sendProgress = convertView.findViewById(R.id.tv_send_topic_progressing);
                holder.showTimeView = convertView.findViewById(R.id.ll_show_time_view);
                holder.image3Frame = (FrameLayout) convertView.findViewById(R.id.frame_img3);
                convertView.setTag(holder);
            } else {
                holder = (TripleImageViewHolder) convertView.getTag();
            }
            // The item is looked up again from the position, using the same list the type was
            // chosen from.
            bindTripleImageItem(holder, (TopicItem) getItem(position));
        } else {
            TopicViewHolder holder = null;
            if (convertView == null) {
                holder = new TopicViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_selection, null);

                //文字帖子
                holder.wordLayout = convertView.findViewById(R.id.rly_topic_word);
                holder.wordTitle = (EmojiTextView) convertView.findViewById(R.id.tv_title_word);
                holder.wordContent = (EmojiTextView) convertView.findViewById(R.id.tv_content_word);
                holder.wordNick = (EmojiTextView) convertView.findViewById(R.id.tv_nick_word);
                holder.wordPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time_word);
                holder.wordCategory = (TextView) convertView.findViewById(R.id.tv_category_word);

                //图片帖子
                holder.pictureLayout = convertView.findViewById(R.id.ll_topic_picture);
                holder.picture = (PaintView) convertView.findViewById(R.id.iv_picture);
                holder.videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
                holder.pictureCount = (TextView) convertView.findViewById(R.id.tv_picture_count);
                holder.pictureTitle = (EmojiTextView) convertView.findViewById(R.id.tv_title_picture);
                holder.pictureContent = (EmojiTextView) convertView.findViewById(R.id.tv_content_picture);
                holder.pictureContent2 = (EmojiTextView) convertView.findViewById(R.id.tv_content_picture2);
                holder.pictureNick = (EmojiTextView) convertView.findViewById(R.id.tv_nick_picture);
                holder.picturePublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time_picture);
                holder.pictureCategory = (TextView) convertView.findViewById(R.id.tv_category_picture);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }
            TopicItem item = (TopicItem) getItem(position);
            // Within type 0, only an item with no image list, no voice and no parsed detail images
            // gets the text section. For example, an item with two images, or one with only a
            // voice, gets the picture section.
            if (CollectionUtils.isEmptyCollection(item.getImages()) &&
                    CollectionUtils.isEmptyString(item.getVoice()) &&
                    CollectionUtils.isEmptyCollection(ContentParser.parseImageList(item.getDetail()))) {
                bindTextItem(holder, item);
            } else {
                bindPictureItem(holder, item);
            }
        }
        return convertView;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // IDs from both layouts are registered together: the root, split and word and picture
        // fields of type 0, and the triple-image view, line, title, content, count, nick, time and
        // category of type 1.
        setter.childBackgroundDrawable(R.id.ly_root_view, R.attr.listSelector)
                .childBackgroundColor(R.id.item_split_other, R.attr.splitColor)
                //纯文字帖
                .childTextColor(R.id.tv_title_word, R.attr.normalTextColorSecondary)
                .childTextColor(R.id.tv_content_word, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_nick_word, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_publish_time_word, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_category_word, android.R.attr.textColorTertiary)
                //图片帖
                .childTextColor(R.id.tv_title_picture, R.attr.normalTextColorSecondary)
                .childTextColor(R.id.tv_content_picture, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_content_picture2, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_nick_picture, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_publish_time_picture, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_category_picture, android.R.attr.textColorTertiary)
                .childBackgroundDrawable(R.id.ll_triple_img_view, R.attr.listSelector)
                .childBackgroundColor(R.id.topicListLine, R.attr.splitColorDim)
                .childTextColor(R.id.tv_title, R.attr.normalTextColorSecondary)
                .childTextColor(R.id.tv_content, android.R.attr.textColorTertiary)
                .childTextColor(R.id.img_counts, android.R.attr.textColorPrimaryInverse)
                .childTextColor(R.id.tv_nick, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_publish_time, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_category, android.R.attr.textColorTertiary);
    }


    // 文字贴
    private void bindTextItem(TopicViewHolder holder, TopicItem item) {
        // Both visibilities are set on every bind, because a reused row may last have shown the
        // other section.
        holder.wordLayout.setVisibility(View.VISIBLE);
        holder.pictureLayout.setVisibility(View.GONE);

        holder.wordTitle.setText(TopicSpanBuilder.buildTopicTitle(mContext, item));
        // When rich is 1 the detail goes through ContentParser.parseText. Otherwise the raw detail
        // is shown.
        String content = item.getRich() == 1 ? ContentParser.parseText(item.getDetail()) : item.getDetail();
        holder.wordContent.setEmojiTextScaled(content);
        // The nickname is shortened with a limit of 4 here, while the triple-image row uses 8.
        String nickName = TextUtil.ellipsize(item.getUserInfo().nick, 4);
        holder.wordNick.setEmojiTextScaled(nickName);
        String time = DateUtils.formatShortDateChinese(item.getActiveTime());
        holder.wordPublishTime.setText(time);

        TopicCategory category = item.getCategory();
        // A null category hides the label instead of showing empty brackets.
        if (category != null) {
            holder.wordCategory.setText("【" + category.getTitle() + "】");
        } else {
            holder.wordCategory.setVisibility(View.GONE);
        }
    }

    // 图片贴
    private void bindPictureItem(TopicViewHolder holder, TopicItem item) {
        holder.pictureLayout.setVisibility(View.VISIBLE);
        holder.wordLayout.setVisibility(View.GONE);
        ArrayList<ImageInfo> srcList = null;
        // When rich is 1, the thumbnail and the count come from images parsed out of the detail,
        // and the video tag is always hidden.
        if (item.getRich() == 1) {
            holder.videoTag.setVisibility(View.GONE);
            srcList = ContentParser.parseImageList(item.getDetail());
            if (!CollectionUtils.isEmptyCollection(srcList)) {
                // Only this branch applies CENTER_CROP to the thumbnail.
                holder.picture.setImageUriAndFormat(UriUtils.parseUri(srcList.get(0).url),
                        ImageFormatHelper.chooseNetFormat(mContext))
                        .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .ignoreParam(mContext)
                        .loadImage();
            } else {
                // With no parsed image, the theme's default loading drawable takes the thumbnail's
                // place.
                holder.picture.setImageDrawable(ThemeUtils.getDrawable(mContext, R.attr.drawableLoadingImageDefault));
            }
            holder.pictureCount.setVisibility(View.GONE);
            // Rows with three or more parsed images become type 1, so here the count is 0, 1 or 2.
            // For example, 2 shows as "2图".
            int imgCounts = srcList == null ? 0 : srcList.size();
            if (imgCounts > 1) {
                holder.pictureCount.setVisibility(View.VISIBLE);
                holder.pictureCount.setText(String.valueOf(imgCounts) + "图");
            }
        } else {
            // 是否是video
            if (!CollectionUtils.isEmptyString(item.getVoice())) {
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.pictureCount.setVisibility(View.GONE);
                VideoInfo videoInfo = VideoInfo.convertFromString(item.getVoice());
                if (videoInfo != null) {
                    holder.picture.setImageUriAndFormat(UriUtils.parseUri(videoInfo.imgurl),
                            ImageFormatHelper.chooseNetFormat(mContext))
                            .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                            .ignoreParam(mContext)
                            .loadImage();
                } else {
                    holder.picture.setImageDrawable(ThemeUtils.getDrawable(mContext, R.attr.drawableLoadingImageDefault));
                }
            } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                holder.videoTag.setVisibility(View.GONE);
                // A plain image post loads its first image at FORMAT_160 instead of the format
                // chosen by ImageFormatHelper.
                holder.picture.setImageUriAndFormat(UriUtils.parseUri(item.getImages().get(0)),
                        Config.NetFormat.FORMAT_160)
                        .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                        .ignoreParam(mContext)
                        .loadImage();
                if (item.getImages().size() > 1) {
                    holder.pictureCount.setVisibility(View.VISIBLE);
                    holder.pictureCount.setText(String.valueOf(item.getImages().size()) + "图");
                } else {
                    holder.pictureCount.setVisibility(View.GONE);
                }
            }
        }

        // These fields are filled the same way for video, rich and plain picture posts.
        String nickName = TextUtil.ellipsize(item.getUserInfo().nick, 4);
        holder.pictureNick.setEmojiTextScaled(nickName);
        String time = DateUtils.formatShortDateChinese(item.getActiveTime());
        holder.picturePublishTime.setText(time);
        holder.pictureTitle.setText(TopicSpanBuilder.buildTopicTitle(mContext, item));
        String content = "";
        if (item.getRich() == 1) {
            content = ContentParser.parseText(item.getDetail());
        } else {
            content = item.getDetail();
        }
        holder.pictureContent.setEmojiTextScaled(content);
        holder.pictureContent2.setEmojiTextScaled(content);
        // 标题宽度超出可用宽度时切换内容显示控件
        int lineWidth = (int) holder.pictureTitle.getPaint().measureText(holder.pictureTitle.getText().toString());
        if (lineWidth > mContentWidth) {
            holder.pictureContent.setVisibility(View.VISIBLE);
            holder.pictureContent2.setVisibility(View.GONE);
        } else {
            holder.pictureContent.setVisibility(View.GONE);
            holder.pictureContent2.setVisibility(View.VISIBLE);
        }

        TopicCategory category = item.getCategory();
        if (category != null) {
            holder.pictureCategory.setText("【" + category.getTitle() + "】");
        } else {
            holder.pictureCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a file URI from the path and uses the placeholder that matches day or night mode.
     */
    protected void loadLocalImage(PaintView imgAvatar, String imagePath) {
        imgAvatar.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
            .setImageUri(UriUtils.fromFile(new File(imagePath)))
            .loadImage();
    }

    /**
     * Used for all three thumbnails. The network format comes from ImageFormatHelper and the
     * placeholder follows day or night mode.
     */
    protected void loadImage(final PaintView view, String url) {
        view.setImageUriAndFormat(UriUtils.parseUri(url),
                ImageFormatHelper.chooseNetFormat(mContext))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .ignoreParam(mContext)
                .loadImage();
    }

    // 图片贴
    private void bindTripleImageItem(TripleImageViewHolder holder, TopicItem item) {

        // This row type always hides the send-progress and show-time views.
        holder.sendProgress.setVisibility(View.GONE);
        holder.showTimeView.setVisibility(View.GONE);

        holder.title.setText(TopicSpanBuilder.buildTopicTitle(mContext, item));
        String content = item.getRich() == 1 ? ContentParser.parseText(item.getDetail()) : item.getDetail() ;
        holder.content.setEmojiTextScaled(content);
        String nickName = TextUtil.ellipsize(item.getUserInfo().nick, 8);
        holder.nick.setEmojiTextScaled(nickName);
        String time = DateUtils.formatShortDateChinese(item.getActiveTime());
        holder.publishTime.setText(time);

        TopicCategory category = item.getCategory();
        if (category != null) {
            holder.category.setText("【" + category.getTitle() + "】");
        } else {
            holder.category.setVisibility(View.GONE);
        }

        // Each thumbnail is a square one third of the screen width after 36dp of padding, using
        // integer division. For example, (1080 − 108) / 3 = 324px.
        int padding = DisplayUtils.dipToPx(mContext, 36);
        int width = (DisplayUtils.getScreenWidth(mContext) - padding) / 3;

        ViewGroup.LayoutParams layoutParams = holder.image1.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        layoutParams = holder.image2.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        // The third thumbnail is sized through its enclosing frame instead of the image view
        // itself.
        layoutParams = holder.image3Frame.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        List<String> srcs = item.getImages();
        ArrayList<ImageInfo> coverImages = ContentParser.parseImageList(item.getDetail());
        // The image list, when it has at least three entries, takes precedence over images parsed
        // from the detail. Both branches read indexes 0 to 2.
        if (!CollectionUtils.isEmptyCollection(srcs) && srcs.size() >= 3) {
            holder.imagesLayout.setVisibility(View.VISIBLE);
            // The count label appears only above three images. For example, five images show "5图",
            // and exactly three hide the label.
            if (srcs.size() > 3) {
                holder.imageCount.setText(String.valueOf(srcs.size()) + "图");
                holder.imageCount.setVisibility(View.VISIBLE);
            } else {
                holder.imageCount.setVisibility(View.GONE);
            }
            loadImage(holder.image1, srcs.get(0));
            loadImage(holder.image2, srcs.get(1));
            loadImage(holder.image3, srcs.get(2));

        } else if (!CollectionUtils.isEmptyCollection(coverImages)) {
            // Type 1 requires either an image list of at least three entries or at least three
            // parsed images. When the first branch is skipped, this list therefore has indexes 0
            // to 2.
            holder.imagesLayout.setVisibility(View.VISIBLE);
            if (coverImages.size() > 3) {
                holder.imageCount.setText(String.valueOf(coverImages.size()) + "图");
                holder.imageCount.setVisibility(View.VISIBLE);
            } else {
                holder.imageCount.setVisibility(View.GONE);
            }
            loadImage(holder.image1, coverImages.get(0).url);
            loadImage(holder.image2, coverImages.get(1).url);
            loadImage(holder.image3, coverImages.get(2).url);
        } else {
            holder.imagesLayout.setVisibility(View.GONE);
        }

    }
}

/*
 * Backs a list of topic search results, picking one of two row layouts for each item from its
 * image count. Items with three or more images use a triple-image row; all others use a second
 * layout that holds a text-only block and a picture block in the same view and shows one of them.
 * getView reuses each recycled row through a holder kept in its tag, then a bind method fills the
 * row from the TopicItem. The shared keyword is passed to TopicSpanBuilder for every title, and
 * the list contents change only through updateItems and clearItems, which notify the list.
 */
package com.welvavan.ui.itemadapter.topic;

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
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.ImageFormatHelper;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme-aware adapter; applyTheme lets a ListViewColorSetter recolor the rows when the theme
 * changes.
 */
public class TopicSearchWifiAdapter extends BaseAdapter implements ThemeAware {
    private LayoutInflater inflater = null;
    /**
     * Backing list, changed only by updateItems and clearItems so that each change is followed by
     * notifyDataSetChanged.
     */
    private List<TopicItem> topicItems = new ArrayList<>();
    private Context context;
    /**
     * Width limit in pixels that bindPictureItem compares the measured title against to choose a
     * content view.
     */
    private int textMaxWidth = 0;
    private int cornerRadius;
    /**
     * Starts empty; setKeyword replaces it and every bind passes it to TopicSpanBuilder.
     */
    private String keyword = "";

    /**
     * Layout sizes are worked out once from the screen width at construction time.
     */
    public TopicSearchWifiAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Screen width less 120dp; for example 1080 px at density 3 gives 1080 - 360 = 720 px.
        textMaxWidth = DisplayUtils.screenWidth(context) - DisplayUtils.dp(context, 120);
        // Corner radius for loaded images, 3dp, which is 9 px at density 3.
        cornerRadius = DisplayUtils.dp(this.context, 3);
    }

    /**
     * Maps view ids from both row layouts to theme attributes, so a theme switch recolors
     * whichever of those views a row holds.
     */
    @Override
    public void applyTheme(ListViewColorSetter listViewColorSetter) {
        listViewColorSetter.textColor(R.id.tv_title_word, R.attr.normalTextColorSecondary)
            .textColor(R.id.tv_content_word, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_nick_word, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_publish_time_word, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_category_word, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_title_picture, R.attr.normalTextColorSecondary)
            .textColor(R.id.tv_content_picture, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_content_picture2, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_nick_picture, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_publish_time_picture, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_category_picture, android.R.attr.textColorTertiary)
            .background(R.id.ly_root_view, R.attr.listSelector)
            .background(R.id.ll_triple_img_view, R.attr.listSelector)
            .backgroundColor(R.id.topicListLine, R.attr.splitColorDim)
            .textColor(R.id.tv_title, R.attr.normalTextColorSecondary)
            .textColor(R.id.tv_content, android.R.attr.textColorTertiary)
            .textColor(R.id.img_counts, android.R.attr.textColorPrimaryInverse)
            .textColor(R.id.tv_nick, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_publish_time, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_category, android.R.attr.textColorTertiary)
            .backgroundColor(R.id.item_split_other, R.attr.splitColor);
    }

    @Override
    public int getCount() {
        return topicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return topicItems.size() == 0 ? null : topicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 1 means the triple-image row and type 0 the other row; for example 5 images give type 1
     * and 2 images give type 0.
     */
    @Override
    public int getItemViewType(int position) {
        TopicItem topicItem = (TopicItem) getItem(position);
        int topicImgCount = CollectionUtils.sizeOf(topicItem.getImages());
        return topicImgCount >= 3 ? 1 : 0;
    }

    /**
     * Must match the two values getItemViewType returns, because the list recycles a convertView
     * only into rows of the same type and the getTag casts in getView rely on that.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch inflates and caches a holder for a new view, or reads it back from the tag
        // of a recycled one, before binding.
        if (getItemViewType(position) == 1) {
            TripleImageHolder tripleImageHolder;
            View viewTripleImageContent;
            // Inflating with a null parent leaves the row without layout params from the list.
            if (convertView == null) {
                tripleImageHolder = new TripleImageHolder();
                viewTripleImageContent = LayoutInflater.from(context)
                        .inflate(R.layout.item_topic_selection_triple_imgs, null);
                tripleImageHolder.tvTitle = (EmojiTextView) viewTripleImageContent.findViewById(R.id.tv_title);
                tripleImageHolder.tvContent = (EmojiTextView) viewTripleImageContent.findViewById(R.id.tv_content);
                tripleImageHolder.img1 = (PaintView) viewTripleImageContent.findViewById(R.id.img1);
                tripleImageHolder.img2 = (PaintView) viewTripleImageContent.findViewById(R.id.img2);
                tripleImageHolder.img3 = (PaintView) viewTripleImageContent.findViewById(R.id.img3);
                tripleImageHolder.tvImgCounts = (TextView)viewTripleImageContent.findViewById(R.id.img_counts);
                tripleImageHolder.tvNick = (EmojiTextView) viewTripleImageContent.findViewById(R.id.tv_nick);
                tripleImageHolder.tvPublishTime = (TextView) viewTripleImageContent.findViewById(R.id.tv_publish_time);
                tripleImageHolder.tvCategory = (TextView) viewTripleImageContent.findViewById(R.id.tv_category);
                tripleImageHolder.llImages = viewTripleImageContent.findViewById(R.id.ll_images);
                tripleImageHolder.sendProgressingView = viewTripleImageContent.findViewById(R.id.tv_send_topic_progressing);
                tripleImageHolder.showTimeView = viewTripleImageContent.findViewById(R.id.ll_show_time_view);
                tripleImageHolder.frameImg3 = (FrameLayout) viewTripleImageContent.findViewById(R.id.frame_img3);
                viewTripleImageContent.setTag(tripleImageHolder);
            } else {
                tripleImageHolder = (TripleImageHolder) convertView.getTag();
                viewTripleImageContent = convertView;
            }

            // Type 1 guarantees at least three images, which bindTripleImageItem indexes directly.
            bindTripleImageItem(tripleImageHolder, (TopicItem) getItem(position));
            return viewTripleImageContent;
        } else {
            TopicItemHolder topicItemHolder;
            View viewNormalContent;
            if (convertView == null) {
                topicItemHolder = new TopicItemHolder();
                viewNormalContent = inflater.inflate(R.layout.item_wifi_topic_search, null);
                topicItemHolder.wordLayout = viewNormalContent.findViewById(R.id.rly_topic_word);
                topicItemHolder.tvTitleWord = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_title_word);
                topicItemHolder.tvContentWord = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_content_word);
                topicItemHolder.tvNickWord = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_nick_word);
                topicItemHolder.tvPublishTimeWord = (TextView) viewNormalContent.findViewById(R.id.tv_publish_time_word);
                topicItemHolder.tvCategoryWord = (TextView) viewNormalContent.findViewById(R.id.tv_category_word);
                topicItemHolder.pictureLayout = viewNormalContent.findViewById(R.id.ll_topic_picture);
                topicItemHolder.ivPicture = (PaintView) viewNormalContent.findViewById(R.id.iv_picture);
                topicItemHolder.ivVideoTag = (ImageView)viewNormalContent.findViewById(R.id.iv_video_tag);
                topicItemHolder.tvPictureCount = (TextView) viewNormalContent.findViewById(R.id.tv_picture_count);
                topicItemHolder.tvTitlePicture = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_title_picture);
                topicItemHolder.tvContentPicture = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_content_picture);
                topicItemHolder.tvContentPicture2 = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_content_picture2);
                topicItemHolder.tvNickPicture = (EmojiTextView) viewNormalContent.findViewById(R.id.tv_nick_picture);
                topicItemHolder.tvPublishTimePicture = (TextView) viewNormalContent.findViewById(R.id.tv_publish_time_picture);
                topicItemHolder.tvCategoryPicture = (TextView) viewNormalContent.findViewById(R.id.tv_category_picture);
                viewNormalContent.setTag(topicItemHolder);
            } else {
                topicItemHolder = (TopicItemHolder) convertView.getTag();
                viewNormalContent = convertView;
            }

            TopicItem topicItem = (TopicItem) getItem(position);
            // The text block is used only when there are no images and the voice string is empty;
            // a voice value with no images, or one or two images, goes to the picture block.
            if (CollectionUtils.sizeOf(topicItem.getImages()) <= 0 && CollectionUtils.isEmptyString(topicItem.getVoice())) {
                bindTextItem(topicItemHolder, topicItem);
            } else {
                bindPictureItem(topicItemHolder, topicItem);
            }

            return viewNormalContent;
        }
    }

    /**
     * A null list is ignored; clear true replaces the contents, clear false appends, and either
     * way the list is notified once.
     */
    public void updateItems(List<TopicItem> items, boolean clear) {
        if (items == null) {
            return;
        }
        if (clear) {
            topicItems.clear();
        }
        topicItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        topicItems.clear();
        notifyDataSetChanged();
    }

    public void reset() {

    }

    /**
     * Does not notify the list, so the new keyword shows only in rows bound after the call, such
     * as after the next updateItems.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Shows the text block and hides the picture block of the shared row layout before filling it.
     */
    private void bindTextItem(TopicItemHolder holder, TopicItem topicItem) {
        holder.wordLayout.setVisibility(View.VISIBLE);
        holder.pictureLayout.setVisibility(View.GONE);

        holder.tvTitleWord.setText(TopicSpanBuilder.buildTopicTitleWithKeyword(context, topicItem, true, keyword,
            ThemeUtils.getColor(context, R.attr.topic_search_keyword_title)));
        // Items with rich equal to 1 have their detail converted by RichTextUtils.toPlainText;
        // others show the detail unchanged.
        holder.tvContentWord.setEmojiTextScaled(topicItem.getRich() == 1 ? RichTextUtils.toPlainText(topicItem.getDetail()) : topicItem.getDetail());

        // A non-empty user remark is shown in place of the nick.
        String nick = (CollectionUtils.isNotEmptyString(topicItem.getUserInfo().userRemark)) ? topicItem
                .getUserInfo().userRemark : topicItem.getUserInfo().nick;
        // Passed to StringUtils.truncate with a limit of 4, smaller than the 8 used in the
        // triple-image row.
        nick = StringUtils.truncate(nick, 4);
        holder.tvNickWord.setEmojiTextScaled(nick);
        holder.tvPublishTimeWord.setText(DateUtils.formatShortDateChinese(topicItem.getActiveTime()));

        TopicCategory topicCategory = topicItem.getCategory();
        if (topicCategory != null) {
            // The category title is wrapped in 【】 brackets.
            holder.tvCategoryWord.setText("【" + topicCategory.getTitle() + "】");
        } else {
            holder.tvCategoryWord.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the picture block: a video cover when a voice string is present, otherwise the first
     * image with a count badge.
     */
    private void bindPictureItem(TopicItemHolder holder, TopicItem topicItem) {
        holder.pictureLayout.setVisibility(View.VISIBLE);
        holder.wordLayout.setVisibility(View.GONE);
        // Hidden first so that a recycled row does not keep the tag from an earlier video item.
        holder.ivVideoTag.setVisibility(View.GONE);
        if(!CollectionUtils.isEmptyString(topicItem.getVoice())) {
            holder.ivVideoTag.setVisibility(View.VISIBLE);
            holder.tvPictureCount.setVisibility(View.GONE);
            // The voice string is parsed into a VideoInfo whose imgurl is loaded as the cover; if
            // parsing gives null, the theme's default loading drawable is shown instead.
            VideoInfo videoInfo = VideoInfo.convertFromString(topicItem.getVoice());
            if(videoInfo != null) {
                holder.ivPicture.setImageUriAndFormat(UriUtils.toUri(videoInfo.imgurl), ImageFormatHelper.chooseNetFormat(context))
                    .setPlaceholderResId(
                            ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .setRadius(cornerRadius)
                    .ignoreParam(context)
                    .loadImage();
            } else {
                holder.ivPicture.setImageDrawable(ThemeUtils.getDrawable(context, R.attr.drawableLoadingImageDefault));
            }
        } else {
            // Reached only when the voice string is empty, so getView chose this block because
            // there is at least one image, making index 0 valid.
            holder.ivPicture.setImageUriAndFormat(UriUtils.toUri(topicItem.getImages().get(0)), ImageFormatHelper.chooseNetFormat(context))
                    .setPlaceholderResId(
                            ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .setRadius(cornerRadius)
                    .ignoreParam(context)
                    .loadImage();

            // set images number
            if (topicItem.getImages().size() > 1) {
                holder.tvPictureCount.setVisibility(View.VISIBLE);
                holder.tvPictureCount.setText(String.valueOf(topicItem.getImages().size()) + "图");
            } else {
                holder.tvPictureCount.setVisibility(View.GONE);
            }
        }

        // set topic item
        holder.tvTitlePicture.setText(TopicSpanBuilder.buildTopicTitleWithKeyword(context, topicItem, true, keyword,
            ThemeUtils.getColor(context, R.attr.topic_search_keyword_title)));

        // Both content views get the same text; only one of them is made visible below.
        String sText = topicItem.getRich() == 1 ? RichTextUtils.toPlainText(topicItem.getDetail()) : topicItem.getDetail();
        holder.tvContentPicture.setEmojiTextScaled(sText);
        holder.tvContentPicture2.setEmojiTextScaled(sText);

        String nick = (CollectionUtils.isNotEmptyString(topicItem.getUserInfo().userRemark)) ? topicItem
                .getUserInfo().userRemark : topicItem.getUserInfo().nick;
        // Same remark-over-nick choice and 4-character truncation as the text block.
        nick = StringUtils.truncate(nick, 4);
        holder.tvNickPicture.setEmojiTextScaled(nick);
        holder.tvPublishTimePicture.setText(DateUtils.formatShortDateChinese(topicItem.getActiveTime()));

        // long titles use one content view, short titles the other
        if ((int) holder.tvTitlePicture.getPaint().measureText(holder.tvTitlePicture.getText().toString()) > textMaxWidth) {
            holder.tvContentPicture.setVisibility(View.VISIBLE);
            holder.tvContentPicture2.setVisibility(View.GONE);
        } else {
            holder.tvContentPicture.setVisibility(View.GONE);
            holder.tvContentPicture2.setVisibility(View.VISIBLE);
        }

        TopicCategory topicCategory = topicItem.getCategory();
        if (topicCategory != null) {
            // Same bracketed category title as the text block.
            holder.tvCategoryPicture.setText("【" + topicCategory.getTitle() + "】");
        } else {
            holder.tvCategoryPicture.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the triple-image row; the caller's view type ensures the item has at least three
     * images.
     */
    private void bindTripleImageItem(TripleImageHolder holder, TopicItem topicItem) {
        // The send-progress and time views in this layout are always hidden in search results.
        holder.sendProgressingView.setVisibility(View.GONE);
        holder.showTimeView.setVisibility(View.GONE);
        holder.tvTitle.setText(TopicSpanBuilder.buildTopicTitleWithKeyword(context, topicItem, true, keyword,
            ThemeUtils.getColor(context, R.attr.topic_search_keyword_title)));
        String sText = topicItem.getRich() == 1 ? RichTextUtils.toPlainText(topicItem.getDetail()) : topicItem.getDetail();
        holder.tvContent.setEmojiTextScaled(sText);

        String nick = (CollectionUtils.isNotEmptyString(topicItem.getUserInfo().userRemark)) ? topicItem
                .getUserInfo().userRemark : topicItem.getUserInfo().nick;
        // A limit of 8 is used here, compared with 4 in the other row layout.
        nick = StringUtils.truncate(nick, 8);
        holder.tvNick.setEmojiTextScaled(nick);
        holder.tvPublishTime.setText(DateUtils.formatShortDateChinese(topicItem.getActiveTime()));
        TopicCategory topicCategory = topicItem.getCategory();
        if (topicCategory != null) {
            holder.tvCategory.setText("【" + topicCategory.getTitle() + "】");
        } else {
            holder.tvCategory.setVisibility(View.GONE);
        }

        int width = DisplayUtils.screenWidth(context);

        // Each of the three square tiles is given a third of the screen width less 36dp. For
        // example, 1080 px at density 3 gives (1080 - 108) / 3 = 324 px. The existing layout
        // params are changed in place.
        int imgWidth = (width - DisplayUtils.dp(context, 36)) / 3;
        // The third tile's size is set on its FrameLayout, not on img3 itself.
        ViewGroup.LayoutParams layoutParams = holder.img1.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        layoutParams = holder.img2.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        layoutParams = holder.frameImg3.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;

        List<String> imgs = topicItem.getImages();
        // The count badge appears only above three images: 5 images give 5图, exactly 3 hide it.
        if (imgs.size() > 3) {
            holder.tvImgCounts.setText(String.valueOf(imgs.size()) + "图");
            holder.tvImgCounts.setVisibility(View.VISIBLE);
        } else
            holder.tvImgCounts.setVisibility(View.GONE);

        // Only the first three URLs are loaded; any further images are represented by the count
        // badge alone.
        loadImage(holder.img1, imgs.get(0));
        loadImage(holder.img2, imgs.get(1));
        loadImage(holder.img3, imgs.get(2));
    }

    /**
     * Loads one URL with the network format chosen by ImageFormatHelper, a theme-dependent
     * placeholder and the shared corner radius; unlike the calls in bindPictureItem it does not
     * call ignoreParam.
     */
    private void loadImage(PaintView paintView, String url) {
        paintView.setImageUriAndFormat(UriUtils.toUri(url), ImageFormatHelper.chooseNetFormat(context))
                .setPlaceholderResId(
                        ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(cornerRadius)
                .loadImage();
    }

    /**
     * Views of the type-0 row: one set for the text block and one for the picture block, both
     * inside the same inflated view.
     */
    private static class TopicItemHolder {
        View wordLayout;

        EmojiTextView tvTitleWord;

        EmojiTextView tvContentWord;

        EmojiTextView tvNickWord;

        TextView tvPublishTimeWord;

        TextView tvCategoryWord;

        View pictureLayout;

        PaintView ivPicture;

        ImageView ivVideoTag;

        TextView tvPictureCount;

        EmojiTextView tvTitlePicture;

        EmojiTextView tvContentPicture;

        EmojiTextView tvContentPicture2;

        EmojiTextView tvNickPicture;

        TextView tvPublishTimePicture;

        TextView tvCategoryPicture;
    }

    /**
     * Views of the type-1 row, cached in the view's tag by getView.
     */
    private static class TripleImageHolder {
        EmojiTextView tvTitle;

        EmojiTextView tvContent;

        EmojiTextView tvNick;

        TextView tvPublishTime;

        TextView tvCategory;

        PaintView img1;

        PaintView img2;

        PaintView img3;

        TextView tvImgCounts;

        View llImages;

        View sendProgressingView;

        View showTimeView;

        FrameLayout frameImg3;
    }
}

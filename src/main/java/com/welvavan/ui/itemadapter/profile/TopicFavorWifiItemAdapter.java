/*
 * Binds a list of topic items to one of three row layouts: a pinned/notice row, a row of three
 * square thumbnails, and a shared layout that shows either a text-only block or a single-picture
 * block. getItemViewType picks the kind from the item's notice and weight flags, its image list,
 * its video field and the images parsed out of its rich detail. getView then inflates or reuses
 * the row through the holder kept in the view tag and passes it to the matching bind method. In
 * edit and select mode every row shows a checkbox whose listener is this adapter, and that
 * listener adds or removes the row's post ID in the inherited selection set. The sort type decides
 * whether rows show the create time or the active time, and applyTheme maps row view IDs to theme
 * attributes.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.ImageFormatHelper;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicFavorWifiItemAdapter extends TopicFavorAbsItemAdapter
        implements ThemeAware, CompoundButton.OnCheckedChangeListener {
    private final String logTag = "TopicFavorWifiItemAdapter";

    /**
     * View-type constants returned by getItemViewType. ListView expects every returned type to lie
     * in the range 0 to getViewTypeCount() minus 1, so these values of 1 to 3 must stay below the
     * count of 4.
     */
    private static final int TYPE_TOP = 1;// 置顶
    private static final int TYPE_TRIPLE_IMG = 2;// 组图
    private static final int TYPE_OTHER = 3;// 普通
    private Context context;
    private LayoutInflater inflater = null;
    private int imageMargin;
    // 标题宽度阈值
    private int topicTextWidth = 0;
    /**
     * Every bind method compares this value with the ordinal of FILTER_CREATE_TIME. Any other
     * value, including this active-time default, makes the row show the active time instead.
     */
    private int sortType = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal();

    /**
     * The title threshold is the screen width minus 120dp; for example, a 1080 px screen at
     * density 3 gives 1080 - 360 = 720 px. The 3dp value, which is 9 px at density 3, is later
     * used as the corner radius of every thumbnail.
     */
    public TopicFavorWifiItemAdapter(Context context, List<Object> data, boolean editmode) {
        super(data);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.editMode = editmode;
        topicTextWidth = DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dipToPx(this.context, 120);
        imageMargin = DisplayUtils.dipToPx(context, 3);
    }

    @Override
    public int getViewTypeCount() {
        // This must exceed the largest type constant (3), because ListView keeps one recycle pool
        // per returned type index.
        return 4;
    }

    /**
     * Loads a file from local storage as a file URI. The placeholder follows the current day or
     * night mode, so rows bound after a theme switch show the matching placeholder.
     */
    private void loadLocalImage(PaintView paintView, String localPath) {
        paintView.setPlaceholderResId(
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setImageUri(UriUtils.fromFile(new File(localPath)))
                .setRadius(imageMargin)
                .loadImage();
    }

    /**
     * Loads a remote image. The format comes from ImageFormatHelper for this context, with the
     * same day/night placeholder and corner radius as the local loader.
     */
    private void loadNetImage(PaintView paintView, String url) {
        paintView.setImageUriAndFormat(UriUtils.fromUrl(url), ImageFormatHelper.chooseNetFormat(context))
                .setPlaceholderResId(
                        ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(imageMargin)
                .ignoreParam(context)
                .loadImage();
    }

    /**
     * Fills the text-only half of the shared other-layout. Both containers' visibility is set on
     * every bind because the same recycled view may last have been bound as a picture row.
     */
    private void bindTextItem(OtherItemHolder otherHolder, TopicItem data) {
        otherHolder.wContainer.setVisibility(View.VISIBLE);
        otherHolder.picContainer.setVisibility(View.GONE);
        otherHolder.divider.setVisibility(data.getLine() == 1 ? View.VISIBLE : View.GONE);
        // A negative post ID marks a topic that is still being posted. Such a row swaps the hit
        // and comment bar for the progress text.
        if (data.getPostID() < 0) {// 发帖中
            otherHolder.bottomLayoutW.setVisibility(View.GONE);
            otherHolder.progressTextW.setVisibility(View.VISIBLE);
        } else {
            otherHolder.bottomLayoutW.setVisibility(View.VISIBLE);
            otherHolder.progressTextW.setVisibility(View.GONE);
        }
        // A non-empty user remark is shown instead of the nickname, and either one is cut to 4 by
        // StringUtils.truncate.
        String nick = CollectionUtils.isNotEmptyText(data.getUserInfo().userRemark)
                ? data.getUserInfo().userRemark
                : data.getUserInfo().nick;
        nick = StringUtils.truncate(nick, 4);
        otherHolder.nickTextW.setEmojiText(nick);
        if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            otherHolder.timeTextW.setText(DateUtils.formatShortDateChinese(data.getCreateTime()));
        } else {
            otherHolder.timeTextW.setText(DateUtils.formatShortDateChinese(data.getActiveTime()));
        }
        // The audit label is hidden on every bind, so a recycled row never keeps an old state.
        otherHolder.auditTextW.setVisibility(View.GONE);
        otherHolder.hitTextW.setText(Long.toString(data.getHit()));
        otherHolder.commentTextW.setText(Long.toString(data.getCommentCount()));
        if (editMode && selectMode) {
            otherHolder.favorCheck.setVisibility(View.VISIBLE);
            // The listener is detached before setChecked so that restoring a recycled row's state
            // does not fire onCheckedChanged and change selectedIds for the item the row last
            // showed. The tag is set before the listener is reattached, so any later callback
            // reads this row's item.
            otherHolder.favorCheck.setOnCheckedChangeListener(null);
            otherHolder.favorCheck.setChecked(selectedIds.contains(data.getPostID()));
            otherHolder.favorCheck.setTag(data);
            otherHolder.favorCheck.setOnCheckedChangeListener(this);
            // The checkbox takes neither clicks nor focus, which leaves touches and focus with the
            // list row itself.
            otherHolder.favorCheck.setClickable(false);
            otherHolder.favorCheck.setFocusable(false);
        } else {
            otherHolder.favorCheck.setVisibility(View.GONE);
        }
        CharSequence title = TopicSpanBuilder.buildTopicTitle(context, data);
        otherHolder.titleTextW.setText(title);
        // A rich value of 1 means the detail is markup, so it is converted to plain text before it
        // is shown as a preview.
        if (data.getRich() == 1) {
            otherHolder.contentTextW.setEmojiText(RichTextUtils.toPlainText(data.getDetail()));
        } else {
            otherHolder.contentTextW.setEmojiText(data.getDetail());
        }
    }

    /**
     * Fills the picture half of the shared other-layout. The picture count label is reset to GONE
     * first and shown again only when there is more than one image, so a count from a recycled row
     * does not linger.
     */
    private void bindImageItem(OtherItemHolder otherHolder, TopicItem data) {
        otherHolder.picContainer.setVisibility(View.VISIBLE);
        otherHolder.wContainer.setVisibility(View.GONE);
        otherHolder.divider.setVisibility(data.getLine() == 1 ? View.VISIBLE : View.GONE);
        otherHolder.picCountText.setVisibility(View.GONE);
        String detailText = "";
        // For a topic still being posted, the video tag or the image count is set from the pending
        // data. The thumbnail is loaded only when a local file path exists, because no network URL
        // is used in this branch.
        if (data.getPostID() < 0) {// 发帖中
            otherHolder.bottomLayout.setVisibility(View.GONE);
            otherHolder.progressText.setVisibility(View.VISIBLE);
            // 如果是视频
            if (!CollectionUtils.isEmptyText(data.getVoice())) {
                otherHolder.videoTag.setVisibility(View.VISIBLE);
                otherHolder.picCountText.setVisibility(View.GONE);
            } else if (!CollectionUtils.isEmptyList(data.getImages())) { // 有图
                otherHolder.videoTag.setVisibility(View.GONE);
                int picCount = data.getImages().size();
                if (picCount > 1) {
                    otherHolder.picCountText.setVisibility(View.VISIBLE);
                    otherHolder.picCountText.setText(String.valueOf(picCount) + "图");
                }
            }
            if (!TextUtils.isEmpty(data.getPostTopicLocalUrl())) {
                otherHolder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                loadLocalImage(otherHolder.picView, data.getPostTopicLocalUrl());
            }
        } else {
            otherHolder.bottomLayout.setVisibility(View.VISIBLE);
            otherHolder.progressText.setVisibility(View.GONE);
            // 如果是视频
            if (!CollectionUtils.isEmptyText(data.getVoice())) {
                otherHolder.videoTag.setVisibility(View.VISIBLE);
                otherHolder.picCountText.setVisibility(View.GONE);

                VideoInfo video = VideoInfo.convertFromString(data.getVoice());
                if (video != null) {
                    if (!TextUtils.isEmpty(data.getPostTopicLocalUrl())) {
                        otherHolder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                        loadLocalImage(otherHolder.picView, data.getPostTopicLocalUrl());
                    } else {
                        loadNetImage(otherHolder.picView, video.imgurl);
                    }
                }
            } else if (!CollectionUtils.isEmptyList(data.getImages())) { // 有图
                // A local path is preferred over the first network image. The count comes from the
                // post's own image list, so 2 images give the label "2图".
                if (!TextUtils.isEmpty(data.getPostTopicLocalUrl())) {
                    otherHolder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadLocalImage(otherHolder.picView, data.getPostTopicLocalUrl());
                } else {
                    loadNetImage(otherHolder.picView, data.getImages().get(0));
                }
                otherHolder.videoTag.setVisibility(View.GONE);
                int picCount = data.getImages().size();
                if (picCount > 1) {
                    otherHolder.picCountText.setVisibility(View.VISIBLE);
                    otherHolder.picCountText.setText(String.valueOf(picCount) + "图");
                }
            } else if (data.getRich() == 1) { // 有图
                ArrayList<ImageInfo> imageList = RichTextUtils.parseImages(data.getDetail());
                otherHolder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                loadNetImage(otherHolder.picView, imageList.get(0).url);
                otherHolder.videoTag.setVisibility(View.GONE);
                int picCount = imageList.size();
                if (picCount > 1) {
                    otherHolder.picCountText.setVisibility(View.VISIBLE);
                    otherHolder.picCountText.setText(String.valueOf(picCount) + "图");
                }
            }
        }

        String nick = "";
        // State 2 hides the nick, hit, comment and time views, and any other state shows them. The
        // time, hit and comment texts are still set below for both cases, so they are correct when
        // the views are shown again.
        if (data.getState() != 2) {
            otherHolder.nickText.setVisibility(View.VISIBLE);
            otherHolder.hitText.setVisibility(View.VISIBLE);
            otherHolder.commentText.setVisibility(View.VISIBLE);
            otherHolder.timeText.setVisibility(View.VISIBLE);
            nick = CollectionUtils.isNotEmptyText(data.getUserInfo().userRemark)
                    ? data.getUserInfo().userRemark
                    : data.getUserInfo().nick;
            nick = StringUtils.truncate(nick, 4);
            otherHolder.nickText.setEmojiText(nick);
        } else {
            otherHolder.nickText.setVisibility(View.GONE);
            otherHolder.hitText.setVisibility(View.GONE);
            otherHolder.commentText.setVisibility(View.GONE);
            otherHolder.timeText.setVisibility(View.GONE);
        }
        if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            otherHolder.timeText.setText(DateUtils.formatShortDateChinese(data.getCreateTime()));
        } else {
            otherHolder.timeText.setText(DateUtils.formatShortDateChinese(data.getActiveTime()));
        }
        otherHolder.auditText.setVisibility(View.GONE);
        otherHolder.hitText.setText(Long.toString(data.getHit()));
        otherHolder.commentText.setText(Long.toString(data.getCommentCount()));

        // The picture block has its own checkbox, favorCheck2. It follows the same detach, set,
        // tag and reattach order as the text block's checkbox.
        if (editMode && selectMode) {
            otherHolder.favorCheck2.setVisibility(View.VISIBLE);
            otherHolder.favorCheck2.setOnCheckedChangeListener(null);
            otherHolder.favorCheck2.setChecked(selectedIds.contains(data.getPostID()));
            otherHolder.favorCheck2.setTag(data);
            otherHolder.favorCheck2.setOnCheckedChangeListener(this);
            otherHolder.favorCheck2.setClickable(false);
            otherHolder.favorCheck2.setFocusable(false);
        } else {
            otherHolder.favorCheck2.setVisibility(View.GONE);
        }

        CharSequence title = TopicSpanBuilder.buildTopicTitle(context, data);
        otherHolder.titleText.setText(title);
        if (data.getRich() == 1) {
            detailText = RichTextUtils.toPlainText(data.getDetail());
        } else {
            detailText = data.getDetail();
        }
        otherHolder.contentText.setEmojiText(detailText);
        otherHolder.content2Text.setEmojiText(detailText);
        // 根据标题宽度选择正文显示在哪个控件
        int width = (int) otherHolder.titleText.getPaint().measureText(otherHolder.titleText.getText().toString());
        otherHolder.contentText.setVisibility(width > topicTextWidth ? View.VISIBLE : View.GONE);
        otherHolder.content2Text.setVisibility(width > topicTextWidth ? View.GONE : View.VISIBLE);
    }

    /**
     * Notice is checked before weight, so an item with both flags gets the notice background and
     * label. getItemViewType only routes items with at least one of these flags here, so the tag
     * is always rewritten.
     */
    private void bindTopItem(TopItemHolder topHolder, TopicItem data, int position) {
        topHolder.titleText.setEmojiText(data.getTitle());
        if (data.isNotice()) {
            topHolder.tagText.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.bg_topic_list_notice));
            topHolder.tagText.setText(context.getString(R.string.notice));
        } else if (data.isWeight()) {
            topHolder.tagText.setBackgroundDrawable(ThemeUtils.getAttrDrawable(context, R.attr.bg_topic_list_stick));
            topHolder.tagText.setText(context.getString(R.string.stick));
        }
        // The divider is hidden only under the last row of the whole list, not the last of the
        // pinned rows.
        if (position == getCount() - 1) {
            topHolder.divider.setVisibility(View.GONE);
        } else {
            topHolder.divider.setVisibility(View.VISIBLE);
        }
        if (editMode && selectMode) {
            topHolder.favorCheck.setVisibility(View.VISIBLE);
            topHolder.favorCheck.setOnCheckedChangeListener(null);
            topHolder.favorCheck.setChecked(selectedIds.contains(data.getPostID()));
            topHolder.favorCheck.setTag(data);
            topHolder.favorCheck.setOnCheckedChangeListener(this);
            topHolder.favorCheck.setClickable(false);
            topHolder.favorCheck.setFocusable(false);
        } else {
            topHolder.favorCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the pinned layout's views. getView stores it as the row's tag so that reuse avoids a
     * new findViewById pass.
     */
    private static class TopItemHolder {
        private EmojiTextView titleText;
        private TextView tagText;
        private View divider;
        private CheckBox favorCheck;

        public TopItemHolder(View convertView) {
            titleText = (EmojiTextView) convertView.findViewById(R.id.title_top);
            tagText = (TextView) convertView.findViewById(R.id.tv_tag);
            divider = convertView.findViewById(R.id.item_split_top);
            favorCheck = (CheckBox) convertView.findViewById(R.id.cb_favor);
        }
    }

    /**
     * The fields ending in W are filled by bindTextItem while wContainer is shown, and the others
     * by bindImageItem while picContainer is shown. One inflated layout serves both kinds of row.
     */
    private static class OtherItemHolder {
        private PaintView picView;
        private EmojiTextView titleText;
        private EmojiTextView contentText;
        private EmojiTextView content2Text;
        private EmojiTextView nickText;
        private TextView timeText;
        private TextView hitText;
        private TextView commentText;
        private TextView auditText;

        private EmojiTextView titleTextW;
        private EmojiTextView nickTextW;
        private EmojiTextView contentTextW;
        private TextView timeTextW;
        private TextView hitTextW;
        private TextView commentTextW;
        private TextView auditTextW;

        private TextView picCountText;
        private View picContainer;
        private View wContainer;
        private View bottomLayout;
        private View bottomLayoutW;
        private View divider;
        private TextView progressText;
        private TextView progressTextW;
        private ImageView videoTag;
        private CheckBox favorCheck;
        private CheckBox favorCheck2;

        public OtherItemHolder(View convertView) {
            picContainer = convertView.findViewById(R.id.topic_pic);
            wContainer = convertView.findViewById(R.id.topic_w);
            divider = convertView.findViewById(R.id.topicListLine);
            picView = (PaintView) convertView.findViewById(R.id.iv_pic);
            picCountText = (TextView) convertView.findViewById(R.id.tv_pic);
            videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            nickText = (EmojiTextView) convertView.findViewById(R.id.nick);
            nickTextW = (EmojiTextView) convertView.findViewById(R.id.nick_w);
            timeText = (TextView) convertView.findViewById(R.id.publish_time);
            timeTextW = (TextView) convertView.findViewById(R.id.publish_time_w);
            hitText = (TextView) convertView.findViewById(R.id.hit_num);
            hitTextW = (TextView) convertView.findViewById(R.id.hit_num_w);
            commentText = (TextView) convertView.findViewById(R.id.comment_num);
            commentTextW = (TextView) convertView.findViewById(R.id.comment_num_w);
            auditText = (TextView) convertView.findViewById(R.id.audit_state);
            auditTextW = (TextView) convertView.findViewById(R.id.audit_state_w);
            titleText = (EmojiTextView) convertView.findViewById(R.id.title);
            titleTextW = (EmojiTextView) convertView.findViewById(R.id.title_w);
            contentText = (EmojiTextView) convertView.findViewById(R.id.tv_content);
            content2Text = (EmojiTextView) convertView.findViewById(R.id.tv_content2);
            contentTextW = (EmojiTextView) convertView.findViewById(R.id.tv_content_w);
            bottomLayout = convertView.findViewById(R.id.ll_right_bottom_layout);
            bottomLayoutW = convertView.findViewById(R.id.ll_right_bottom_layout_w);
            progressText = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing);
            progressTextW = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing_w);
            favorCheck = (CheckBox) convertView.findViewById(R.id.cb_favor);
            favorCheck2 = (CheckBox) convertView.findViewById(R.id.cb_favor2);
        }
    }

    /**
     * The category row is always hidden, and the divider follows the item's line flag as in the
     * other row kinds.
     */
    private void bindTripleImgItem(TripleImgHolder tripleHolder, TopicItem data) {
        tripleHolder.categoryLayout.setVisibility(View.GONE);
        tripleHolder.divider.setVisibility(data.getLine() == 1 ? View.VISIBLE : View.GONE);
        // topic title
        tripleHolder.titleText.setText(TopicSpanBuilder.buildTopicTitle(context, data));
        String detailText;
        if (data.getRich() == 1) {
            detailText = RichTextUtils.toPlainText(data.getDetail());
            tripleHolder.contentText.setEmojiText(detailText);
        } else {
            detailText = data.getDetail();
            tripleHolder.contentText.setEmojiText(detailText);
        }

        String nick = CollectionUtils.isNotEmptyText(data.getUserInfo().userRemark)
                ? data.getUserInfo().userRemark
                : data.getUserInfo().nick;
        // The nickname may be up to 8 here, against 4 in the narrower other-layout.
        nick = StringUtils.truncate(nick, 8);
        tripleHolder.nickText.setEmojiText(nick);
        if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            tripleHolder.timeText.setText(DateUtils.formatShortDateChinese(data.getCreateTime()));
        } else {
            tripleHolder.timeText.setText(DateUtils.formatShortDateChinese(data.getActiveTime()));
        }
        tripleHolder.auditText.setVisibility(View.GONE);
        tripleHolder.hitText.setText(Long.toString(data.getHit()));
        tripleHolder.commentText.setText(Long.toString(data.getCommentCount()));

        if (editMode && selectMode) {
            tripleHolder.favorCheck.setVisibility(View.VISIBLE);
            tripleHolder.favorCheck.setOnCheckedChangeListener(null);
            tripleHolder.favorCheck.setChecked(selectedIds.contains(data.getPostID()));
            tripleHolder.favorCheck.setTag(data);
            tripleHolder.favorCheck.setOnCheckedChangeListener(this);
            tripleHolder.favorCheck.setClickable(false);
            tripleHolder.favorCheck.setFocusable(false);
        } else {
            tripleHolder.favorCheck.setVisibility(View.GONE);
        }

        // Each thumbnail is a square one third of the screen width after 36dp of gaps. For a 1080
        // px screen at density 3 this gives (1080 - 108) / 3 = 324 px. The third slot's size is
        // set on its frame rather than on the image view.
        int width = (DisplayUtils.getScreenPixelWidth(context) - DisplayUtils.dipToPx(
                context, 12 * 3)) / 3;
        android.view.ViewGroup.LayoutParams params = tripleHolder.img1View.getLayoutParams();
        params.width = width;
        params.height = width;
        android.view.ViewGroup.LayoutParams params2 = tripleHolder.img2View.getLayoutParams();
        params2.width = width;
        params2.height = width;
        android.view.ViewGroup.LayoutParams params3 = tripleHolder.img3Frame.getLayoutParams();
        params3.width = width;
        params3.height = width;

        // Triple rows always show the time row and never the posting progress text.
        tripleHolder.progressText.setVisibility(View.GONE);
        tripleHolder.timeLayout.setVisibility(View.VISIBLE);

        // topic images
        List<String> postImgs = data.getImages();
        // Images are parsed from the rich detail on every bind, but they are used only when the
        // post's own image list is empty.
        ArrayList<ImageInfo> imageInfos = RichTextUtils.parseImages(data.getDetail());
        // The count label appears only for more than three images, so 5 images show "5图" and
        // exactly 3 show no label.
        if (!CollectionUtils.isEmptyList(postImgs)) {
            tripleHolder.imagesLayout.setVisibility(View.VISIBLE);
            if (postImgs.size() > 3) {
                tripleHolder.imgCountText.setText(String.valueOf(postImgs.size()) + "图");
                tripleHolder.imgCountText.setVisibility(View.VISIBLE);
            } else {
                tripleHolder.imgCountText.setVisibility(View.GONE);
            }
            // Each path is treated as a local file if one exists at that path, and otherwise as a
            // network URL.
            if (FileUtils.fileExists(postImgs.get(0))) {
                loadLocalImage(tripleHolder.img1View, postImgs.get(0));
            } else {
                loadNetImage(tripleHolder.img1View, postImgs.get(0));
            }
            // Missing second or third images make their slot INVISIBLE rather than GONE, so the
            // thumbnails that remain keep their positions and sizes.
            if (CollectionUtils.sizeOf(postImgs) > 1) {
                tripleHolder.img2View.setVisibility(View.VISIBLE);
                if (FileUtils.fileExists(postImgs.get(1))) {
                    loadLocalImage(tripleHolder.img2View, postImgs.get(1));
                } else {
                    loadNetImage(tripleHolder.img2View, postImgs.get(1));
                }
            } else {
                tripleHolder.img2View.setVisibility(View.INVISIBLE);
            }
            if (CollectionUtils.sizeOf(postImgs) > 2) {
                tripleHolder.img3View.setVisibility(View.VISIBLE);
                if (FileUtils.fileExists(postImgs.get(2))) {
                    loadLocalImage(tripleHolder.img3View, postImgs.get(2));
                } else {
                    loadNetImage(tripleHolder.img3View, postImgs.get(2));
                }
            } else {
                tripleHolder.img3View.setVisibility(View.INVISIBLE);
            }
        } else if (!CollectionUtils.isEmptyList(imageInfos)) {
            if (imageInfos != null && imageInfos.get(0) != null) {
                tripleHolder.imagesLayout.setVisibility(View.VISIBLE);
                if (imageInfos.size() > 3) {
                    tripleHolder.imgCountText.setText(imageInfos.size() + "图");
                    tripleHolder.imgCountText.setVisibility(View.VISIBLE);
                } else {
                    tripleHolder.imgCountText.setVisibility(View.GONE);
                }
                if (imageInfos.size() > 0 && imageInfos.get(0) != null) {
                    loadNetImage(tripleHolder.img1View, imageInfos.get(0).url);
                }
                if (imageInfos.size() > 1 && imageInfos.get(1) != null) {
                    tripleHolder.img2View.setVisibility(View.VISIBLE);
                    loadNetImage(tripleHolder.img2View, imageInfos.get(1).url);
                } else {
                    tripleHolder.img2View.setVisibility(View.INVISIBLE);
                }
                if (imageInfos.size() > 2 && imageInfos.get(2) != null) {
                    tripleHolder.img3View.setVisibility(View.VISIBLE);
                    loadNetImage(tripleHolder.img3View, imageInfos.get(2).url);
                } else {
                    tripleHolder.img3View.setVisibility(View.INVISIBLE);
                }
            } else {
                tripleHolder.imagesLayout.setVisibility(View.GONE);
            }
        } else {
            tripleHolder.imagesLayout.setVisibility(View.GONE);
        }
    }

    private static class TripleImgHolder {
        EmojiTextView titleText;
        EmojiTextView contentText;
        EmojiTextView nickText;
        TextView timeText;
        TextView hitText;
        TextView commentText;
        TextView auditText;

        PaintView img1View;
        PaintView img2View;
        PaintView img3View;
        CheckBox favorCheck;
        TextView imgCountText;
        TextView progressText;
        View categoryLayout;
        View imagesLayout;
        View timeLayout;
        View divider;
        FrameLayout img3Frame;

        public TripleImgHolder(View convertView) {
            titleText = (EmojiTextView) convertView.findViewById(R.id.tv_title);
            contentText = (EmojiTextView) convertView.findViewById(R.id.tv_content);
            nickText = (EmojiTextView) convertView.findViewById(R.id.tv_nick);
            timeText = (TextView) convertView.findViewById(R.id.publish_time);
            hitText = (TextView) convertView.findViewById(R.id.hit_num);
            commentText = (TextView) convertView.findViewById(R.id.comment_num);
            auditText = (TextView) convertView.findViewById(R.id.audit_state);
            img1View = (PaintView) convertView.findViewById(R.id.img1);
            img2View = (PaintView) convertView.findViewById(R.id.img2);
            img3View = (PaintView) convertView.findViewById(R.id.img3);
            imgCountText = (TextView) convertView.findViewById(R.id.img_counts);
            progressText = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing);
            categoryLayout = convertView.findViewById(R.id.ll_show_category_view);
            imagesLayout = convertView.findViewById(R.id.ll_images);
            timeLayout = convertView.findViewById(R.id.ll_show_time_view);
            divider = convertView.findViewById(R.id.topicListLine);
            img3Frame = (FrameLayout) convertView.findViewById(R.id.frame_img3);
            favorCheck = (CheckBox) convertView.findViewById(R.id.cb_favor);
        }
    }

    /**
     * Count, item and ID all read the inherited items list, and the row's position doubles as its
     * ID.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notice or weight items are pinned rows. Otherwise, three or more post images with no video,
     * or three or more images parsed from the detail, make a triple row. For example, 2 post
     * images and 4 detail images give a triple row, while 2 and 2 give an other row.
     */
    @Override
    public int getItemViewType(int position) {
        TopicItem item = (TopicItem) getItem(position);
        if (item.isNotice() || item.isWeight()) {
            return TYPE_TOP;
        } else {
            List<String> postImgs = item.getImages();
            if (!CollectionUtils.isEmptyList(postImgs) && postImgs.size() >= 3 && CollectionUtils.isEmptyText(item.getVoice())) {
                return TYPE_TRIPLE_IMG;
            }
            ArrayList<ImageInfo> imageInfos = RichTextUtils.parseImages(item.getDetail());
            if (!CollectionUtils.isEmptyList(imageInfos) && imageInfos.size() >= 3) {
                return TYPE_TRIPLE_IMG;
            } else {
                return TYPE_OTHER;
            }
        }
    }

    /**
     * A recycled convertView's tag is cast to the holder for this position's type. This relies on
     * ListView only passing back views created for the same type index.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OtherItemHolder otherHolder = null;
        TopItemHolder topHolder = null;
        TripleImgHolder tripleHolder = null;
        int type = getItemViewType(position);
        TopicItem data = (TopicItem) this.getItem(position);

        if (type == TYPE_TOP) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_topic_top, null);
                topHolder = new TopItemHolder(convertView);
                convertView.setTag(topHolder);
            } else {
                topHolder = (TopItemHolder) convertView.getTag();
            }
        } else if (type == TYPE_TRIPLE_IMG) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_topic_selection_triple_imgs, null);
                tripleHolder = new TripleImgHolder(convertView);
                convertView.setTag(tripleHolder);
            } else {
                tripleHolder = (TripleImgHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_topic_other, null);
                otherHolder = new OtherItemHolder(convertView);
                convertView.setTag(otherHolder);
            } else {
                otherHolder = (OtherItemHolder) convertView.getTag();
            }
        }

        if (type == TYPE_TOP) {
            bindTopItem(topHolder, data, position);
        } else if (type == TYPE_TRIPLE_IMG) {
            bindTripleImgItem(tripleHolder, data);
        } else if (CollectionUtils.isEmptyList(data.getImages()) || data.getImages().get(0) == null) {
            if (CollectionUtils.isEmptyText(data.getVoice())
                    && CollectionUtils.isEmptyList(RichTextUtils.parseImages(data.getDetail()))) {
                bindTextItem(otherHolder, data);
            } else {
                bindImageItem(otherHolder, data);
            }
        } else {
            bindImageItem(otherHolder, data);
        }

        return convertView;
    }

    /**
     * Registers themed colors, backgrounds and drawables by child view ID for all three layouts in
     * one chain. Some IDs, such as topicListLine and tv_content, appear in more than one layout. A
     * null setter leaves the theme unchanged.
     */
    @Override
    public void applyTheme(ListViewColorSetter lvColorSetter) {
        if (lvColorSetter == null) {
            return;
        }
        lvColorSetter.childViewBgDrawable(R.id.item_container_top, R.attr.listSelector)
                .childViewBgColor(R.id.item_split_top, R.attr.splitColor)
                .childViewBgDrawable(R.id.topic_w, R.attr.listSelector)
                .childViewBgDrawable(R.id.topic_pic, R.attr.listSelector)
                .childViewBgColor(R.id.item_split_other, R.attr.splitColor)
                .childViewBgColor(R.id.topicListLine, R.attr.splitColorDim)
                .childViewTextColor(R.id.title_top, android.R.attr.textColorSecondary)
                .childViewTextColor(R.id.title_w, android.R.attr.textColorSecondary)
                .childViewTextColor(R.id.tv_content_w, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.nick_w, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.publish_time_w, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.hit_num_w, android.R.attr.textColorTertiary)
                .childCompoundDrawable(R.id.hit_num_w, R.attr.drawableViewCount, 1)
                .childViewTextColor(R.id.comment_num_w, android.R.attr.textColorTertiary)
                .childCompoundDrawable(R.id.comment_num_w, R.attr.drawableCommentCount, 1)
                .childViewTextColor(R.id.title, android.R.attr.textColorSecondary)
                .childViewTextColor(R.id.tv_content, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.nick, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.publish_time, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.hit_num, android.R.attr.textColorTertiary)
                .childCompoundDrawable(R.id.hit_num, R.attr.drawableViewCount, 1)
                .childViewTextColor(R.id.comment_num, android.R.attr.textColorTertiary)
                .childCompoundDrawable(R.id.comment_num, R.attr.drawableCommentCount, 1)
                .childViewBrightness(R.id.iv_pic, R.attr.valBrightness)
                .childViewTextColor(R.id.tv_send_topic_progressing, R.attr.textColorTopicHotCount)
                .childViewTextColor(R.id.tv_send_topic_progressing_w, R.attr.textColorTopicHotCount)
                .childViewBgDrawable(R.id.ll_triple_img_view, R.attr.listSelector)
                .childViewBgColor(R.id.topicListLine, R.attr.splitColorDim)
                .childViewTextColor(R.id.tv_title, R.attr.normalTextColorSecondary)
                .childViewTextColor(R.id.tv_content, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.tv_content2, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.img_counts, android.R.attr.textColorPrimaryInverse)
                .childViewTextColor(R.id.tv_nick, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.tv_publish_time, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.tv_category, android.R.attr.textColorTertiary)
                .childViewTextColor(R.id.tv_tag, R.attr.topic_list_notice_text)
                .childViewBgDrawable(R.id.tv_tag, R.attr.bg_topic_list_notice)
                .childViewBgDrawable(R.id.tv_tag, R.attr.bg_topic_list_stick);
    }

    /**
     * The post ID comes from the item that the bind method stored in the checkbox tag. Because the
     * listener is detached during binding, only check changes made after a row is bound reach this
     * method and change selectedIds.
     */
    @Override
    public void onCheckedChanged(CompoundButton cb, boolean bl) {
        long topicid = ((TopicItem) cb.getTag()).getPostID();
        if (bl) {
            selectedIds.add(topicid);
        } else {
            selectedIds.remove(topicid);
        }
    }
}

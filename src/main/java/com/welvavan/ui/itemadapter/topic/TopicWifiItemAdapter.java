/*
 * Turns a list of forum topics into ListView rows of three layouts: a compact pinned row for
 * notice or weighted topics, a row with three thumbnails when a topic has at least three post
 * images, and a shared row for the rest. The shared row shows either text only or a single picture
 * with a count label. getView chooses the layout through getItemViewType, reuses the holder kept
 * in the row's tag, and passes the holder to one bind method. The bind methods read the fields
 * hideCounts, showAuditState, filterType and contentWidth, which are set at construction or
 * through setters before rows are bound. populateSetter lists the theme colours and drawables for
 * the child ids of every layout so a theme switch can restyle rows that already exist.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.ImageFormatHelper;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements GroupThemeable so the theme framework can call populateSetter and restyle the row
 * children by id, on top of the BaseAdapter contract.
 */
public class TopicWifiItemAdapter extends BaseAdapter implements GroupThemeable {
    /**
     * View type values returned by getItemViewType. They must stay inside 0..getViewTypeCount()-1
     * or ListView cannot recycle rows by type.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_TRIPLE_IMG = 2;
    private static final int TYPE_OTHER = 3;

    private Context context = null;
    private LayoutInflater inflater = null;

    /**
     * Holds the caller's list by reference, so clearItems empties the caller's list too and
     * changes the caller makes show up at the next notifyDataSetChanged.
     */
    private List<Object> items;
    /**
     * Width in pixels that a measured title must exceed before bindImageItem shows contentView in
     * place of contentView2. It is computed once in the base constructor.
     */
    private int contentWidth = 0;
    /**
     * When true, the bind methods hide the hit and comment counters instead of filling them. It is
     * only set at construction, so a row never has to turn them visible again.
     */
    private boolean hideCounts = false;
    /**
     * When true, each non-pinned row shows an audit badge that applyAuditState fills from the
     * topic status.
     */
    private boolean showAuditState = false;
    /**
     * Ordinal of a topic-list menu filter. Only FILTER_CREATE_TIME makes rows show the creation
     * time; the default and any other value show the active time.
     */
    private int filterType = UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal();

    /**
     * Base constructor that the other two chain into. It keeps the context for resources and
     * themes and the inflater for getView.
     */
    public TopicWifiItemAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Example: a screen 1080 px wide at density 3 gives 120 dp = 360 px, so contentWidth =
        // 1080 - 360 = 720 px.
        contentWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 120);
    }

    /**
     * Same as the base constructor, but it also sets whether the hit and comment counters are
     * hidden.
     */
    public TopicWifiItemAdapter(Context context, ArrayList<Object> items, boolean hideCounts) {
        this(context, items);
        this.hideCounts = hideCounts;
    }

    /**
     * Adds the audit badge flag on top of the hideCounts constructor.
     */
    public TopicWifiItemAdapter(Context context, ArrayList<Object> items, boolean hideCounts, boolean showAuditState) {
        this(context, items, hideCounts);
        this.showAuditState = showAuditState;
    }

    /**
     * Empties the shared list if there is one and then always refreshes the view, so the list
     * shows zero rows even when items is null.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference only. It does not call notifyDataSetChanged, so the caller must do
     * that before the ListView reads the new data.
     */
    protected void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * Changes which timestamp later binds show. Rows already on screen keep their old text until
     * they are bound again.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(this.items);
    }

    @Override
    public Object getItem(int position) {
        // Returns the element unchecked; getItemViewType and getView cast it to TopicItem.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Chooses the layout from the topic alone. The pinned layout wins over the image count, so a
     * notice with five images still gets TYPE_TOP.
     */
    @Override
    public int getItemViewType(int position) {
        // Every element must be a TopicItem; any other object makes this cast throw.
        TopicItem topicItem = (TopicItem) getItem(position);
        if (topicItem.isNotice() || topicItem.isWeight()) {
            return TYPE_TOP;
        } else {
            int imgCount = CollectionUtils.sizeOf(topicItem.getImages());
            // A topic with exactly three images or more gets the triple layout. Two images or
            // fewer go to TYPE_OTHER, where bindImageItem shows only the first one.
            if (imgCount >= 3) {
                return TYPE_TRIPLE_IMG;
            } else {
                return TYPE_OTHER;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Declares four types so the values 1, 2 and 3 used by the constants fall inside the 0..3
        // range ListView accepts.
        return 4;
    }

    /**
     * Inflates a row only when ListView passes no recycled view. ListView only recycles rows of
     * the same view type, so the tag cast on a reused view matches the branch it is in.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        TopViewHolder topHolder = null;
        OtherViewHolder otherHolder = null;
        TripleImgViewHolder tripleImgHolder = null;
        TopicItem topicItem = (TopicItem) getItem(position);
        if (itemType == TYPE_TOP) {
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters of the item XML are
                // not applied against the ListView.
                convertView = inflater.inflate(R.layout.listitem_topic_top, null);
                topHolder = new TopViewHolder(convertView);
                convertView.setTag(topHolder);
            } else {
                // A recycled row already carries its holder, which saves repeating the
                // findViewById lookups.
                topHolder = (TopViewHolder) convertView.getTag();
            }
        } else if (itemType == TYPE_TRIPLE_IMG) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_topic_selection_triple_imgs, null);
                tripleImgHolder = new TripleImgViewHolder(convertView);
                convertView.setTag(tripleImgHolder);
            } else {
                tripleImgHolder = (TripleImgViewHolder) convertView.getTag();
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_topic_other, null);
                otherHolder = new OtherViewHolder(convertView);
                convertView.setTag(otherHolder);
            } else {
                otherHolder = (OtherViewHolder) convertView.getTag();
            }
        }
        if (itemType == TYPE_TOP) {
            bindTopItem(topHolder, topicItem, position);
        } else if (itemType == TYPE_TRIPLE_IMG) {
            bindTripleImgItem(tripleImgHolder, topicItem);
        } else {
            // A TYPE_OTHER topic goes to the text-only layout only when it has no post images, no
            // voice value and no images parsed out of its rich-text detail. If any one of these is
            // present, the picture layout is used.
            if (CollectionUtils.isEmptyCollection(topicItem.getImages()) && CollectionUtils.isEmptyString(topicItem.getVoice()) && CollectionUtils.isEmptyCollection(RichTextUtils.parseImages(topicItem.getDetail()))) {
                bindOtherItem(otherHolder, topicItem);
            } else {
                bindImageItem(otherHolder, topicItem);
            }
        }
        return convertView;
    }

    /**
     * Fills the compact pinned row. The position is needed only to hide the divider under the last
     * row.
     */
    private void bindTopItem(TopViewHolder holder, TopicItem topic, int position) {
        holder.titleView.setEmojiTextScaled(topic.getTitle());
        // A topic that is both a notice and weighted gets the notice badge, because this check
        // comes first.
        if (topic.isNotice()) {
            holder.tagView.setBackgroundDrawable(ThemeUtils.getDrawable(context,R.attr.bg_topic_list_notice));
            holder.tagView.setText(context.getString(R.string.notice));
        } else if (topic.isWeight()) {
            holder.tagView.setBackgroundDrawable(ThemeUtils.getDrawable(context,R.attr.bg_topic_list_stick));
            holder.tagView.setText(context.getString(R.string.stick));
        }
        applyTopTag(topic.isPostTop(), holder.userTopTagView);
        // Example: with 10 rows, position 9 hides its split view. Every other position shows it
        // again, which matters because the row may be recycled from the last slot.
        if (position == getCount() - 1) {
            holder.splitView.setVisibility(View.GONE);
        } else {
            holder.splitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the picture half of the shared layout. The thumbnail comes from a local file, the
     * first post image, a video cover or the first image in the rich text. It then fills the
     * nickname, time, counters, audit badge, pin tag, title and one of two content views.
     */
    private void bindImageItem(OtherViewHolder holder, TopicItem item) {
        holder.picLayout.setVisibility(View.VISIBLE);
        holder.wLayout.setVisibility(View.GONE);
        holder.lineView.setVisibility(item.getLine() == 1 ? View.VISIBLE : View.GONE);
        // Resets the image-count label first, because a recycled row may still show a count from
        // an earlier topic. Only branches with more than one image turn it back on.
        holder.picTypeLabel.setVisibility(View.GONE);
        // A negative post ID shows the progressing view in place of the bottom row. The thumbnail
        // prefers the local file and falls back to the first image URL.
        if (item.getPostID() < 0) {
            holder.bottomLayout.setVisibility(View.GONE);
            holder.progressingView.setVisibility(View.VISIBLE);

            if (!CollectionUtils.isEmptyString(item.getVoice())) {
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.picTypeLabel.setVisibility(View.GONE);
            } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                holder.videoTag.setVisibility(View.GONE);
                int imgCount = item.getImages().size();
                if (imgCount > 1) {
                    holder.picTypeLabel.setVisibility(View.VISIBLE);
                    holder.picTypeLabel.setText(String.valueOf(imgCount) + "图");
                }
            }

            // The local path is used only if the file exists on disk. If it does not and the topic
            // has no images, the thumbnail is not reloaded and keeps whatever the recycled view
            // held.
            if (FileUtils.fileExists(item.getPostTopicLocalUrl())) {
                holder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                loadLocalImage(holder.picView, item.getPostTopicLocalUrl());
            } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                loadRemoteImage(holder.picView, item.getImages().get(0));
            }
        } else {
            // For a topic with a non-negative post ID, the sources are tried in this order: a
            // voice value, then post images, then images parsed from the detail HTML.
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.progressingView.setVisibility(View.GONE);
            // Parsed before the branches, although only the last branch uses the result.
            ArrayList<ImageInfo> imageInfos = RichTextUtils.parseImages(item.getDetail());
            if (!CollectionUtils.isEmptyString(item.getVoice())) {
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.picTypeLabel.setVisibility(View.GONE);
                // If the voice string does not convert to a VideoInfo, no thumbnail is loaded at
                // all. Otherwise the local URL, the first post image and the video's own imgurl
                // are tried in that order.
                VideoInfo videoInfo = VideoInfo.convertFromString(item.getVoice());
                if (videoInfo != null) {
                    // In this branch a non-empty local path is loaded without checking that the
                    // file exists, unlike the negative-ID branch above.
                    if (!TextUtils.isEmpty(item.getPostTopicLocalUrl())) {
                        holder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                        loadLocalImage(holder.picView, item.getPostTopicLocalUrl());
                    } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                        loadRemoteImage(holder.picView, item.getImages().get(0));
                    } else {
                        loadRemoteImage(holder.picView, videoInfo.imgurl);
                    }
                }
            } else if (!CollectionUtils.isEmptyCollection(item.getImages())) {
                if (!TextUtils.isEmpty(item.getPostTopicLocalUrl())) {
                    holder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadLocalImage(holder.picView, item.getPostTopicLocalUrl());
                } else {
                    loadRemoteImage(holder.picView, item.getImages().get(0));
                }
                holder.videoTag.setVisibility(View.GONE);
                int imgCount = item.getImages().size();
                // Example: a topic with 5 images shows the label as "5" followed by the 图
                // character. A single image leaves the label hidden.
                if (imgCount > 1) {
                    holder.picTypeLabel.setVisibility(View.VISIBLE);
                    holder.picTypeLabel.setText(String.valueOf(imgCount) + "图");
                }
            } else if (CollectionUtils.isNotEmptyCollection(imageInfos)) {
                // Center crop is set only on this branch and the local-file branches, so the
                // post-image and video-cover remote loads keep the scale type the view already
                // has.
                holder.picView.applyScaleType(ImageView.ScaleType.CENTER_CROP);
                loadRemoteImage(holder.picView, imageInfos.get(0).url);
                holder.videoTag.setVisibility(View.GONE);
                int imgCount = imageInfos.size();
                if (imgCount > 1) {
                    holder.picTypeLabel.setVisibility(View.VISIBLE);
                    holder.picTypeLabel.setText(String.valueOf(imgCount) + "图");
                }
            }

        }

        //nick 这里加下emoji
        String strNick = CollectionUtils.isNotEmptyString(item.getUserInfo().userRemark) ? item.getUserInfo().userRemark : item.getUserInfo().nick;
        // Shows the user remark if it is non-empty, otherwise the nickname, with a truncate limit
        // of 4. The triple layout uses a limit of 8.
        strNick = StringUtils.truncate(strNick, 4);
        holder.nickView.setEmojiTextScaled(strNick);
        //time
        if (this.filterType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            // Both timestamps go through the same short Chinese date formatter, and only
            // filterType decides which one is shown.
            holder.publishTimeView.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));
        } else {
            holder.publishTimeView.setText(DateUtils.formatShortDateChinese(item.getActiveTime()));
        }
        //hit num
        if (!hideCounts) {
            // Counters are shown as plain decimal text. When hideCounts is set, the views are
            // hidden instead and their text is left as it was.
            holder.hitNumView.setText(Long.toString(item.getHit()));
        } else {
            holder.hitNumView.setVisibility(View.GONE);
        }
        if (!hideCounts) {
            holder.commentNumView.setText(Long.toString(item.getCommentCount()));
        } else {
            holder.commentNumView.setVisibility(View.GONE);
        }

        // The badge is made visible before applyAuditState runs, because that method may hide it
        // again for statuses it does not map.
        if (showAuditState) {
            holder.auditStateView.setVisibility(View.VISIBLE);
            applyAuditState(holder.auditStateView, item);
        } else {
            holder.auditStateView.setVisibility(View.GONE);
        }
        applyTopTag(item.isPostTop(), holder.userTopTagView);
        // Sets the title from the span builder before it is measured below, so the measurement
        // uses the final title text.
        holder.titleView.setText(TopicSpanBuilder.buildTopicTitle(context, item));
        holder.contentView.setEmojiTextScaled(item.getDetail());

        holder.contentView2.setEmojiTextScaled(item.getDetail());
        //measure the title width to choose which content view to show
        int textWidth = (int) holder.titleView.getPaint().measureText(holder.titleView.getText().toString());
        // Example: with contentWidth at 720 px, a title measuring 800 px shows contentView and
        // hides contentView2. A title of 600 px does the reverse. The choice uses one measured
        // line at the title paint and ignores any wrapping.
        holder.contentView.setVisibility(textWidth > this.contentWidth ? View.VISIBLE : View.GONE);
        holder.contentView2.setVisibility(textWidth > this.contentWidth ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the three-thumbnail row. The counters and texts work as in bindImageItem. It sizes the
     * three image cells to squares that share the screen width, then loads each cell from a local
     * file when one exists and from the network otherwise.
     */
    private void bindTripleImgItem(TripleImgViewHolder holder, TopicItem topic) {
        // The category strip is always hidden in this list, and the time strip is always shown
        // further down.
        holder.categoryLayout.setVisibility(View.GONE);
        holder.topLineView.setVisibility(topic.getLine() == 1 ? View.VISIBLE : View.GONE);
        holder.titleView.setText(TopicSpanBuilder.buildTopicTitle(context, topic));
        holder.contentView.setEmojiTextScaled(topic.getDetail());

        //nick 这里加下emoji
        String strNick = CollectionUtils.isNotEmptyString(topic.getUserInfo().userRemark) ? topic.getUserInfo().userRemark : topic.getUserInfo().nick;
        // The nickname limit here is 8 characters where the shared layout uses 4, which suits the
        // wider name slot in this layout.
        strNick = StringUtils.truncate(strNick, 8);
        holder.nickView.setEmojiTextScaled(strNick);
        //time
        if (this.filterType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            holder.publishTimeView.setText(DateUtils.formatShortDateChinese(topic.getCreateTime()));
        } else {
            holder.publishTimeView.setText(DateUtils.formatShortDateChinese(topic.getActiveTime()));
        }
        //hit num
        if (!hideCounts) {
            holder.hitNumView.setText(String.valueOf(topic.getHit()));
        } else {
            holder.hitNumView.setVisibility(View.GONE);
        }

        applyTopTag(topic.isPostTop(), holder.userTopTagView);

        if (!hideCounts) {
            holder.commentNumView.setText(String.valueOf(topic.getCommentCount()));
        } else {
            holder.commentNumView.setVisibility(View.GONE);
        }

        if (showAuditState) {
            holder.auditStateView.setVisibility(View.VISIBLE);
            applyAuditState(holder.auditStateView, topic);
        } else {
            holder.auditStateView.setVisibility(View.GONE);
        }
        // Example: a display 1080 px wide at density 3 loses 36 dp = 108 px, leaving 972 px, so
        // each cell is 324 × 324 px. The third cell is sized through its FrameLayout, which also
        // holds the count label.
        int imgWidth = (DisplayUtils.getDisplayWidth(context) - DisplayUtils.dipToPx(context, 36)) / 3;
        ViewGroup.LayoutParams img1Params = holder.img1View.getLayoutParams();
        img1Params.width = imgWidth;
        img1Params.height = imgWidth;
        ViewGroup.LayoutParams img2Params = holder.img2View.getLayoutParams();
        img2Params.width = imgWidth;
        img2Params.height = imgWidth;
        ViewGroup.LayoutParams img3Params = holder.frameImg3.getLayoutParams();
        img3Params.width = imgWidth;
        img3Params.height = imgWidth;
        holder.showTimeLayout.setVisibility(View.VISIBLE);
        // With a negative post ID, the comment counters are replaced by the progressing view, and
        // the image paths may point to local files.
        if (topic.getPostID() < 0) {
            holder.progressingView.setVisibility(View.VISIBLE);
            holder.commentContainer.setVisibility(View.GONE);
            List<String> imgUrls = topic.getImages();
            if (!CollectionUtils.isEmptyCollection(imgUrls)) {
                // getItemViewType sent this topic here only because it has at least three images,
                // so indexes 0 to 2 below exist.
                int imgCounts =  topic.getImages().size();

                // The count label is shown only above three images, since three cells already show
                // three. This branch never hides it, unlike the posted branch below.
                if (imgCounts > 3) {
                    holder.imgCountView.setVisibility(View.VISIBLE);
                    holder.imgCountView.setText(String.valueOf(imgCounts) + "图");
                }

                //load the localpath image
                if (FileUtils.fileExists(imgUrls.get(0))) {
                    // Each path is checked on its own, so a list can mix local files and remote
                    // URLs cell by cell.
                    loadLocalImage(holder.img1View, imgUrls.get(0));
                } else {
                    loadRemoteImage(holder.img1View, imgUrls.get(0));
                }
                if (FileUtils.fileExists(imgUrls.get(1))) {
                    loadLocalImage(holder.img2View, imgUrls.get(1));
                } else {
                    loadRemoteImage(holder.img2View, imgUrls.get(1));
                }
                if (FileUtils.fileExists(imgUrls.get(2))) {
                    loadLocalImage(holder.img3View, imgUrls.get(2));
                } else {
                    loadRemoteImage(holder.img3View, imgUrls.get(2));
                }
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        } else {
            // A topic with a non-negative post ID shows its counters. Post images of three or more
            // come first, then three or more images parsed from the detail HTML, and otherwise the
            // image strip is hidden.
            holder.progressingView.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.VISIBLE);
            List<String> postImgs = topic.getImages();
            ArrayList<ImageInfo> imageInfos = RichTextUtils.parseImages(topic.getDetail());
            if (CollectionUtils.sizeOf(postImgs) >= 3) { // 优先显示发帖图片(而非 html 图片)
                holder.imagesLayout.setVisibility(View.VISIBLE);
                if (postImgs.size() > 3) {
                    holder.imgCountView.setText(String.valueOf(postImgs.size()) + "图");
                    holder.imgCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCountView.setVisibility(View.GONE);
                }

                if (FileUtils.fileExists(postImgs.get(0))) {
                    loadLocalImage(holder.img1View, postImgs.get(0));
                } else {
                    loadRemoteImage(holder.img1View, postImgs.get(0));
                }
                if (FileUtils.fileExists(postImgs.get(1))) {
                    loadLocalImage(holder.img2View, postImgs.get(1));
                } else {
                    loadRemoteImage(holder.img2View, postImgs.get(1));
                }
                if (FileUtils.fileExists(postImgs.get(2))) {
                    loadLocalImage(holder.img3View, postImgs.get(2));
                } else {
                    loadRemoteImage(holder.img3View, postImgs.get(2));
                }
            } else if (CollectionUtils.sizeOf(imageInfos) >= 3) {
                holder.imagesLayout.setVisibility(View.VISIBLE);
                if (imageInfos.size() > 3) {
                    holder.imgCountView.setText(String.valueOf(imageInfos.size()) + "图");
                    holder.imgCountView.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCountView.setVisibility(View.GONE);
                }
                // Only the first three parsed images are shown. Example: 7 images fill three cells
                // and the label reads "7" followed by the 图 character.
                loadRemoteImage(holder.img1View, imageInfos.get(0).url);
                loadRemoteImage(holder.img2View, imageInfos.get(1).url);
                loadRemoteImage(holder.img3View, imageInfos.get(2).url);
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the pin label with a drawable built from a fixed blue colour and a 2 dp size value, or
     * hides the label when the topic is not pinned.
     */
    private void applyTopTag(boolean isTop, TextView view) {
        if (isTop) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(0, 0, Color.parseColor("#5ca3e1"), DisplayUtils.dipToPx(context, 2)));
        } else {
            view.setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the text-only half of the shared layout with the W-suffixed views and hides the
     * picture half. Its field logic is the same as bindImageItem, without the thumbnail and
     * without choosing a content view by width.
     */
    private void bindOtherItem(OtherViewHolder holder, TopicItem topic) {
        holder.wLayout.setVisibility(View.VISIBLE);
        holder.picLayout.setVisibility(View.GONE);
        holder.lineView.setVisibility(topic.getLine() == 1 ? View.VISIBLE : View.GONE);
        // A negative post ID swaps the bottom counters for the progressing view, as in the picture
        // layout.
        if (topic.getPostID() < 0) {
            holder.bottomWLayout.setVisibility(View.GONE);
            holder.progressingWView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomWLayout.setVisibility(View.VISIBLE);
            holder.progressingWView.setVisibility(View.GONE);
        }

        //nick 这里加下emoji
        String strNick = CollectionUtils.isNotEmptyString(topic.getUserInfo().userRemark) ? topic.getUserInfo().userRemark : topic.getUserInfo().nick;
        strNick = StringUtils.truncate(strNick, 4);
        holder.nickWView.setEmojiTextScaled(strNick);
        //time
        if (this.filterType == UtilsMenu.MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal()) {
            holder.publishTimeWView.setText(DateUtils.formatShortDateChinese(topic.getCreateTime()));
        } else {
            holder.publishTimeWView.setText(DateUtils.formatShortDateChinese(topic.getActiveTime()));
        }
        //hit num
        if (!hideCounts) {
            holder.hitNumWView.setText(String.valueOf(topic.getHit()));
        } else {
            holder.hitNumWView.setVisibility(View.GONE);
        }
        if (!hideCounts) {
            holder.commentNumWView.setText(String.valueOf(topic.getCommentCount()));
        } else {
            holder.commentNumWView.setVisibility(View.GONE);
        }

        // Uses the second pin label of the shared layout, because the text-only half has its own
        // copy separate from the picture half.
        applyTopTag(topic.isPostTop(), holder.userTopTagOtherView);

        if (showAuditState) {
            holder.auditStateWView.setVisibility(View.VISIBLE);
            applyAuditState(holder.auditStateWView, topic);
        } else {
            holder.auditStateWView.setVisibility(View.GONE);
        }
        holder.titleWView.setText(TopicSpanBuilder.buildTopicTitle(context, topic));
        holder.contentWView.setEmojiTextScaled(topic.getDetail());
    }

    /**
     * Maps the topic status to a badge. Status 2, 6 or 7 shows the reject text, colour and
     * background, and status 1 shows the auditing set. Any other status hides the badge even
     * though the caller just made it visible.
     */
    private void applyAuditState(TextView auditStateWView, TopicItem topic) {
        if (topic.getStatus() == 6 || topic.getStatus() == 2 || topic.getStatus() == 7) {
            auditStateWView.setText(R.string.audit_reject);
            auditStateWView.setTextColor(ThemeUtils.getColor(context,R.attr.textColorAuditReject));
            auditStateWView.setBackgroundDrawable(ThemeUtils.getDrawable(context,R.attr.drawableAuditReject));
        } else if (topic.getStatus() == 1) {
            auditStateWView.setText(R.string.auditing);
            auditStateWView.setTextColor(ThemeUtils.getColor(context,R.attr.textColorAuditing));
            auditStateWView.setBackgroundDrawable(ThemeUtils.getDrawable(context,R.attr.drawableAuditing));
        } else {
            auditStateWView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a file path into the PaintView with 3dp rounded corners. The placeholder is chosen
     * between the normal and night drawables by ThemeUtils.isDayMode().
     */
    private void loadLocalImage(PaintView wv, String path) {
        wv.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
            .setImageUri(UriUtils.fromFile(new File(path)))
            .setRadius(DisplayUtils.dipToPx(context, 3))
            .loadImage();
    }

    /**
     * Loads a network URL with the format that ImageFormatHelper picks for the current context,
     * using the same day or night placeholder and 3 dp corner radius as loadLocalImage.
     */
    private void loadRemoteImage(PaintView wv, String url) {
        wv.setImageUriAndFormat(UriUtils.fromUrl(url), ImageFormatHelper.chooseNetFormat(context))
            .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
            .setRadius(DisplayUtils.dipToPx(context, 3))
            .ignoreParam(context)
            .loadImage();
    }

    /**
     * Registers the theme attribute for each child view id used across the three row layouts, so
     * existing rows can be restyled when the theme changes. A null setter is ignored.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        if (setter == null) {
            return;
        }

        // Some ids, such as tv_content, topicListLine, hit_num and comment_num, exist in more than
        // one layout. Each entry is tied to a view id, not to a particular layout.
        setter.childBackgroundDrawable(R.id.item_container_top, R.attr.listSelector)
            .childBackgroundColor(R.id.item_split_top, R.attr.splitColor)
            .childBackgroundDrawable(R.id.topic_w, R.attr.listSelector)
            .childBackgroundDrawable(R.id.topic_pic, R.attr.listSelector)
            .childBackgroundColor(R.id.item_split_other, R.attr.splitColor)
            .childBackgroundColor(R.id.topicListLine, R.attr.splitColorDim)
            .childTextColor(R.id.title_top, android.R.attr.textColorSecondary)
            .childTextColor(R.id.title_w, R.attr.topicListTitleNormalColor)
            .childTextColor(R.id.tv_content_w, R.attr.topicListDescNormalColor)
            .childTextColor(R.id.hit_num_w, R.attr.topicListHitNormalColor)
            .childCompoundDrawable(R.id.hit_num_w, R.attr.drawableViewCount, 1)
            .childTextColor(R.id.comment_num_w, R.attr.topicListHitNormalColor)
            .childCompoundDrawable(R.id.comment_num_w, R.attr.drawableCommentCount, 1)
            .childTextColor(R.id.title, R.attr.topicListTitleNormalColor)
            .childTextColor(R.id.tv_content, R.attr.topicListDescNormalColor)
            .childTextColor(R.id.hit_num, R.attr.topicListHitNormalColor)
            .childCompoundDrawable(R.id.hit_num, R.attr.drawableViewCount, 1)
            .childTextColor(R.id.comment_num, R.attr.topicListHitNormalColor)
            .childCompoundDrawable(R.id.comment_num, R.attr.drawableCommentCount, 1)
            .childBrightness(R.id.iv_pic, R.attr.valBrightness)
            .childTextColor(R.id.tv_send_topic_progressing, R.attr.textColorTopicHotCount)
            .childTextColor(R.id.tv_send_topic_progressing_w, R.attr.textColorTopicHotCount)
            .childBackgroundDrawable(R.id.ll_triple_img_view, R.attr.listSelector)
            .childBackgroundColor(R.id.topicListLine, R.attr.splitColorDim)
            .childTextColor(R.id.tv_title, R.attr.topicListTitleNormalColor)
            .childTextColor(R.id.tv_content, R.attr.topicListDescNormalColor)
            .childTextColor(R.id.tv_content2, android.R.attr.textColorTertiary)
            .childTextColor(R.id.tv_publish_time, android.R.attr.textColorTertiary)
            .childTextColor(R.id.tv_category, android.R.attr.textColorTertiary)
            .childTextColor(R.id.tv_tag, R.attr.topic_list_notice_text)
            .childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_notice)
            .childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_stick);
    }

    /**
     * Caches the views of the pinned row layout. It is created once per inflated row and stored as
     * the row's tag.
     */
    private static class TopViewHolder {
        private EmojiTextView titleView;
        private TextView tagView;
        private View splitView;
        private TextView userTopTagView;

        public TopViewHolder(View convertView) {
            titleView = (EmojiTextView) convertView.findViewById(R.id.title_top);
            tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            splitView = convertView.findViewById(R.id.item_split_top);
            this.userTopTagView = (TextView) convertView.findViewById(R.id.user_top_tag);

        }
    }

    /**
     * Caches the views of the shared layout, which holds two halves: the W-suffixed views for the
     * text-only half and the others for the picture half. bindOtherItem and bindImageItem each
     * show one half and hide the other.
     */
    private static class OtherViewHolder {
        private View wLayout;
        private View picLayout;
        private View lineView;

        private PaintView picView;
        private TextView picTypeLabel;
        private ImageView videoTag;

        private EmojiTextView nickView;
        private EmojiTextView nickWView;

        private TextView publishTimeView;
        private TextView publishTimeWView;

        private TextView hitNumView;
        private TextView hitNumWView;

        private TextView commentNumView;
        private TextView commentNumWView;

        private TextView auditStateView;
        private TextView auditStateWView;

        private EmojiTextView titleView;
        private EmojiTextView titleWView;
        private EmojiTextView contentView;
        private EmojiTextView contentWView;
        private EmojiTextView contentView2;

        private View bottomLayout;
        private View bottomWLayout;

        private TextView progressingView;
        private TextView progressingWView;

        private TextView userTopTagView;
        private TextView userTopTagOtherView;

        public OtherViewHolder(View convertView) {
            picLayout = convertView.findViewById(R.id.topic_pic);
            wLayout = convertView.findViewById(R.id.topic_w);
            lineView = convertView.findViewById(R.id.topicListLine);

            picView = (PaintView) convertView.findViewById(R.id.iv_pic);
            picTypeLabel = (TextView) convertView.findViewById(R.id.tv_pic);
            videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);

            nickView = (EmojiTextView) convertView.findViewById(R.id.nick);
            nickWView = (EmojiTextView) convertView.findViewById(R.id.nick_w);

            publishTimeView = (TextView) convertView.findViewById(R.id.publish_time);
            publishTimeWView = (TextView) convertView.findViewById(R.id.publish_time_w);

            hitNumView = (TextView) convertView.findViewById(R.id.hit_num);
            hitNumWView = (TextView) convertView.findViewById(R.id.hit_num_w);

            commentNumView = (TextView) convertView.findViewById(R.id.comment_num);
            commentNumWView = (TextView) convertView.findViewById(R.id.comment_num_w);

            auditStateView = (TextView) convertView.findViewById(R.id.audit_state);
            auditStateWView = (TextView) convertView.findViewById(R.id.audit_state_w);

            titleView = (EmojiTextView) convertView.findViewById(R.id.title);
            titleWView = (EmojiTextView) convertView.findViewById(R.id.title_w);
            contentView = (EmojiTextView) convertView.findViewById(R.id.tv_content);
            contentView2 = (EmojiTextView) convertView.findViewById(R.id.tv_content2);
            contentWView = (EmojiTextView) convertView.findViewById(R.id.tv_content_w);

            bottomLayout = convertView.findViewById(R.id.ll_right_bottom_layout);
            bottomWLayout = convertView.findViewById(R.id.ll_right_bottom_layout_w);

            progressingView = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing);
            progressingWView = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing_w);

            this.userTopTagView = (TextView) convertView.findViewById(R.id.user_top_tag);
            this.userTopTagOtherView = (TextView) convertView.findViewById(R.id.user_top_tag_other);
        }
    }

    /**
     * Caches the views of the three-thumbnail layout. frameImg3 is kept as well as img3View
     * because bindTripleImgItem sizes the frame rather than the third image.
     */
    private static class TripleImgViewHolder {
        PaintView img1View, img2View, img3View;
        FrameLayout frameImg3;

        EmojiTextView titleView;
        EmojiTextView contentView;
        EmojiTextView nickView;
        TextView publishTimeView;
        TextView hitNumView;
        TextView commentNumView;
        TextView auditStateView;
        TextView imgCountView;

        TextView progressingView;
        View imagesLayout;
        View showTimeLayout;
        View categoryLayout;
        View topLineView;

        View commentContainer;
        TextView userTopTagView;

        public TripleImgViewHolder(View convertView) {
            titleView = (EmojiTextView) convertView.findViewById(R.id.tv_title);
            contentView = (EmojiTextView) convertView.findViewById(R.id.tv_content);
            nickView = (EmojiTextView) convertView.findViewById(R.id.tv_nick);
            publishTimeView = (TextView) convertView.findViewById(R.id.publish_time);
            hitNumView = (TextView) convertView.findViewById(R.id.hit_num);
            commentNumView = (TextView) convertView.findViewById(R.id.comment_num);
            auditStateView = (TextView) convertView.findViewById(R.id.audit_state);
            img1View = (PaintView) convertView.findViewById(R.id.img1);
            img2View = (PaintView) convertView.findViewById(R.id.img2);
            img3View = (PaintView) convertView.findViewById(R.id.img3);
            imgCountView = (TextView) convertView.findViewById(R.id.img_counts);
            progressingView = (TextView) convertView.findViewById(R.id.tv_send_topic_progressing);
            imagesLayout = convertView.findViewById(R.id.ll_images);
            showTimeLayout = convertView.findViewById(R.id.ll_show_time_view);
            categoryLayout = convertView.findViewById(R.id.ll_show_category_view);
            topLineView = convertView.findViewById(R.id.topicListLine);
            commentContainer = convertView.findViewById(R.id.ll_num_comment_container);
            frameImg3 = (FrameLayout) convertView.findViewById(R.id.frame_img3);
            this.userTopTagView = (TextView) convertView.findViewById(R.id.user_top_tag);
        }
    }
}

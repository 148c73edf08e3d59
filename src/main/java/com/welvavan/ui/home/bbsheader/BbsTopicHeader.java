/*
 * Shows one topic as a header card in either a text-only layout or a picture layout. Both layouts
 * come from the same header layout and are switched by visibility. bindView stores the container
 * and looks up the views of both layouts. setTopic must supply the topic before bindData picks a
 * layout, fills it and installs a click handler that records statistics and opens the topic
 * detail. onThemeChanged recolours both layouts and shifts the cover image's brightness from a
 * theme attribute, so it also needs bindView to have run first.
 */
package com.welvavan.ui.home.bbsheader;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.simple.colorful.ThemeUtils;
import com.welvavan.widget.textview.EmojiTextView;

import java.util.ArrayList;

/**
 * 话题header
 */
public class BbsTopicHeader implements BbsHeader {
    private Context context;
    /**
     * bindPicTopic compares the measured title width against this value to choose between content
     * and content2. Nothing in this class assigns it after its initial 0.
     */
    private int widthLimit = 0;

    private TopicItem topic;

    /**
     * The container passed to bindView. The nick and time views are looked up from it on each bind
     * rather than cached.
     */
    private View rootView;

    // for header view
    private View textTopicView;
    private View picTopicView;

    // for text topic layout
    private EmojiTextView titleWide;     // title
    private EmojiTextView contentWide;   // content
    private TextView hitNumWide;         // hit number
    private TextView commentNumWide;     // comment number

    // for pic topic layout
    private EmojiTextView title;         // title
    private EmojiTextView content;       // content
    private EmojiTextView content2;      // content
    private TextView hitNum;             // hit number
    private TextView commentNum;         // comment number
    private PaintView coverImage;        // cover image, 取第一个

    public BbsTopicHeader(Context context) {
        this.context = context;
    }

    private void findViews(ViewGroup container) {
        // Views of both layout variants are looked up together, so either layout can be filled or
        // themed later without another lookup.
        rootView = container;

        textTopicView = container.findViewById(R.id.topic_w);
        picTopicView = container.findViewById(R.id.topic_pic);

        titleWide = container.findViewById(R.id.title_w);
        contentWide = container.findViewById(R.id.tv_content_w);
        hitNumWide = container.findViewById(R.id.hit_num_w);
        commentNumWide = container.findViewById(R.id.comment_num_w);

        title = container.findViewById(R.id.title);
        content = container.findViewById(R.id.tv_content);
        content2 = container.findViewById(R.id.tv_content2);
        hitNum = container.findViewById(R.id.hit_num);
        commentNum = container.findViewById(R.id.comment_num);
        coverImage = container.findViewById(R.id.iv_pic);
    }

    private void bindTextTopic(TopicItem topic) {
        // Shows the text layout and hides the picture layout. bindPicTopic does the reverse, so
        // exactly one of the two is visible after a bind.
        textTopicView.setVisibility(View.VISIBLE);
        picTopicView.setVisibility(View.GONE);

        EmojiTextView nick = rootView.findViewById(R.id.nick_w);
        // The nick goes through StringUtils.truncate with a limit of 4 before it is displayed.
        nick.setEmojiTextScaled(StringUtils.truncate(topic.getUserInfo().nick, 4));

        TextView dateTime = rootView.findViewById(R.id.publish_time_w);
        dateTime.setText(DateUtils.formatShortDateChinese(topic.getActiveTime()));

        hitNumWide.setText(Long.toString(topic.getHit()));
        commentNumWide.setText(Long.toString(topic.getCommentCount()));

        titleWide.setText(TopicSpanBuilder.buildTopicTitle(context, topic));

        String textContent;
        // When getRich() is 0 the detail is shown as stored. Any other value is first converted
        // with RichTextUtils.toPlainText.
        if (topic.getRich() == 0) {
            textContent = topic.getDetail();
        } else {
            textContent = RichTextUtils.toPlainText(topic.getDetail());
        }
        contentWide.setEmojiTextScaled(textContent);
    }

    private void bindPicTopic(TopicItem topic) {
        picTopicView.setVisibility(View.VISIBLE);
        textTopicView.setVisibility(View.GONE);

        TextView picCount = rootView.findViewById(R.id.tv_pic);
        ImageView videoTag = rootView.findViewById(R.id.iv_video_tag);

        // A non-empty voice string marks a video topic. The count label is hidden, the video tag
        // is shown, and the cover comes from the image URL in the parsed VideoInfo. If parsing
        // returns null, the cover is left unloaded.
        if (!CollectionUtils.isEmptyString(topic.getVoice())) {
            picCount.setVisibility(View.GONE);
            videoTag.setVisibility(View.VISIBLE);

            VideoInfo videoInfo = VideoInfo.convertFromString(topic.getVoice());
            if (videoInfo != null) {
                Navigator.loadAvatar(coverImage, videoInfo.imgurl, DisplayUtils.dipToPx(context, 3));
            }

        } else {
            // Both markers start hidden. The count label is shown further down only when more than
            // one image is found.
            picCount.setVisibility(View.GONE);
            videoTag.setVisibility(View.GONE);

            int imageCount = 0;
            // The image list takes precedence. Images inside the rich detail are parsed only when
            // the list is empty and getRich() is 1.
            if (!CollectionUtils.isEmptyCollection(topic.getImages())) {
                imageCount = topic.getImages().size();
                Navigator.loadAvatar(coverImage, topic.getImages().get(0), DisplayUtils.dipToPx(context, 3));
            } else if (topic.getRich() == 1) {
                ArrayList<ImageInfo> imageInfos = RichTextUtils.parseImages(topic.getDetail());
                // The placeholder follows the day or night mode at bind time. The cover shows the
                // first image parsed from the rich detail.
                coverImage.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setImageUri(UriUtils.parseUri(imageInfos.get(0).url))
                        .loadImage();

                imageCount = imageInfos.size();
            }

            // A single image shows no count. Three images, for example, show "3" followed by a
            // fixed suffix.
            if (imageCount > 1) {
                picCount.setVisibility(View.VISIBLE);
                picCount.setText(String.valueOf(imageCount) + "\u56fe");
            }
        }

        EmojiTextView nick = rootView.findViewById(R.id.nick);
        nick.setEmojiTextScaled(StringUtils.truncate(topic.getUserInfo().nick, 4));

        TextView dateTime = rootView.findViewById(R.id.publish_time);
        dateTime.setText(DateUtils.formatShortDateChinese(topic.getActiveTime()));

        hitNum.setText(Long.toString(topic.getHit()));
        commentNum.setText(Long.toString(topic.getCommentCount()));

        title.setText(TopicSpanBuilder.buildTopicTitle(context, topic));

        String textContent;
        if (topic.getRich() == 0) {
            textContent = topic.getDetail();
        } else {
            textContent = RichTextUtils.toPlainText(topic.getDetail());
        }
        content.setEmojiTextScaled(textContent);
        content2.setEmojiTextScaled(textContent);

        // Measures the title with its own paint. With widthLimit at 0, any title wider than zero
        // pixels shows content and hides content2; only an empty title shows content2.
        if ((int) title.getPaint().measureText(title.getText().toString()) > widthLimit) {
            content.setVisibility(View.VISIBLE);
            content2.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.GONE);
            content2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {
        textTopicView.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));
        picTopicView.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.listSelector));

        titleWide.setTextColor(ThemeUtils.getColor(context, R.attr.topicListTitleNormalColor));
        contentWide.setTextColor(ThemeUtils.getColor(context, R.attr.topicListDescNormalColor));
        hitNumWide.setTextColor(ThemeUtils.getColor(context, R.attr.topicListHitNormalColor));
        commentNumWide.setTextColor(ThemeUtils.getColor(context, R.attr.topicListHitNormalColor));
        hitNumWide.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(context, R.attr.drawableViewCount), null, null, null);
        commentNumWide.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(context, R.attr.drawableCommentCount), null, null, null);

        title.setTextColor(ThemeUtils.getColor(context, R.attr.topicListTitleNormalColor));
        content.setTextColor(ThemeUtils.getColor(context, R.attr.topicListDescNormalColor));
        content2.setTextColor(ThemeUtils.getColor(context, R.attr.topicListDescNormalColor));
        hitNum.setTextColor(ThemeUtils.getColor(context, R.attr.topicListHitNormalColor));
        commentNum.setTextColor(ThemeUtils.getColor(context, R.attr.topicListHitNormalColor));
        hitNum.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(context, R.attr.drawableViewCount), null, null, null);
        commentNum.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils.getDrawable(context, R.attr.drawableCommentCount), null, null, null);

        // valBrightness is added to the red, green and blue channels and alpha is left unchanged.
        // A positive value brightens the cover, a negative value darkens it, and 0 leaves it as it
        // is.
        int valBrightness = ThemeUtils.getAttrInt(context, R.attr.valBrightness);
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, valBrightness,
                        0, 1, 0, 0, valBrightness,
                        0, 0, 1, 0, valBrightness,
                        0, 0, 0, 1, 0
                });
        coverImage.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    public void bindView(@NonNull ViewGroup container) {
        // Only looks up views. The data is bound later by bindData, once setTopic has been called.
        findViews(container);
    }

    public void bindData() {
        // The picture layout is chosen when the topic has a non-null first image, a non-empty
        // voice string, or images inside its rich detail. Otherwise the text layout is used.
        if ((!CollectionUtils.isEmptyCollection(topic.getImages()) && topic.getImages().get(0) != null)
                || !CollectionUtils.isEmptyString(topic.getVoice())
                || !CollectionUtils.isEmptyCollection(RichTextUtils.parseImages(topic.getDetail()))) {
            bindPicTopic(topic);
        } else {
            bindTextTopic(topic);
        }

        // The listener sits on the whole container, so a tap anywhere on either layout opens the
        // topic.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                StatisticsManager.getInstance().recordTopicClick();
                StatisticsManager.getInstance().sendEvent("click_bbs_recommend_topic");

                // Uses the same video test as bindPicTopic: a non-empty voice string.
                boolean isVideoTopic = !CollectionUtils.isEmptyString(topic.getVoice());

                Navigator.openTopicDetail(context, topic.getPostID(), isVideoTopic);

                // 统计
                if (topic.getCategory() != null) {
                    StatisticsManager.getInstance().recordCategoryClick(topic.getCategory().getCategoryID());
                } else {
                    StatisticsManager.getInstance().recordCategoryClick(0L);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_bbs_topic;
    }

    public void setTopic(@NonNull TopicItem topic) {
        this.topic = topic;
    }
}

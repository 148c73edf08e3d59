/*
 * Builds and fills the header of a topic detail screen, covering the title, date, category,
 * praise, hit and comment counts, and badge icons. bindTopic writes the topic into these views. It
 * also makes the category label open a category through checkAndOpenCategory, which asks the
 * server for the category's access rules and then calls openCategory, asks for login, or shows a
 * limit page. Both buildTheme overloads register the same views with a theme builder. The
 * highlighted flag chooses the top background in setHighlighted and applyTheme. showPraise relies
 * on praiseText, which only bindTopic assigns, so bindTopic must run first.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ColorfulView;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ThemeBuilder;

public class TopicDetailTitle extends LinearLayout implements ColorfulView, com.simple.colorful.ThemeView {

    /**
     * Top section whose background depends on highlighted.
     */
    private View topView;
    private TextView praiseText;
    /**
     * Kept so applyTheme can choose the right background again after a theme switch.
     */
    private boolean highlighted = false;

    public TopicDetailTitle(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.include_topic_top, this);
        topView = findViewById(R.id.topic_top);
    }

    /**
     * Sends the category id to the category limit URL and parses the reply as
     * AuthenticationPlateLimitInfo. Callbacks run on the main thread executor, so the navigation
     * and toasts below happen on the UI thread.
     */
    private void checkAndOpenCategory(final TopicCategory category) {
        HttpDataSourceFactory
                .createJsonDataSource(CommonParams.newBuilder()
                        .put("cat_id", Long.toString(category.categoryID))
                        .url(ServerUrls.categoryLimitConfigUrl)
                        .build(), AuthenticationPlateLimitInfo.class)
                .subscribe(new DataSourceSubscriber<AuthenticationPlateLimitInfo>() {
            @Override
            protected void onNewResultImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                AuthenticationPlateLimitInfo info = dataSource.getResult();
                // A successful reply is checked in a fixed order: the login requirement first,
                // then the limit page. Only when neither applies is the category opened.
                if (info != null && info.isSucc()) {
                    if (info.isNeedJumpLogin()) {
                        Navigator.requireLogin(TopicDetailTitle.this.getContext());
                    } else {
                        if (info.isNeedOpenLimitPage()) {
                            Navigator.openAuthenticationLimitTip(TopicDetailTitle.this.getContext(), info);
                        } else {
                            openCategory(category);
                        }
                    }
                } else {
                    // Shows the server's msg when the reply exists and msg is not empty. Otherwise
                    // it falls back to the same fixed network error text used in onFailureImpl.
                    ToastUtil.showShort((info == null || !CollectionUtils.isNotEmptyString(info.msg)) ? "网络错误，跳转失败" : info.msg);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                ToastUtil.showShort("网络错误，跳转失败");
            }
        }, ExecutorFactory.mainThreadExecutor());
    }

    private void openCategory(TopicCategory category) {
        // With more than one tag and DeviceUtils.isEnabled(), the software category screen opens;
        // otherwise the topic list drawer opens. The click event is reported in both cases.
        if (CollectionUtils.sizeOf(category.tags) > 1 && DeviceUtils.isEnabled()) {
            Navigator.openSoftwareCategory(getContext(), category.categoryID);
        } else {
            Navigator.openTopicListDrawer(getContext(), category.categoryID);
        }
        StatisticsManager.getInstance().reportEvent("click_topic_detail_bbs_class");
    }

    /**
     * Re-reads the theme colour for the current highlighted state; when not highlighted it uses
     * splitColorDim.
     */
    @Override
    public void applyTheme() {
        if (highlighted) {
            topView.setBackgroundColor(ThemeUtils.getColor(getContext(), R.attr.backgroundDefault));
        } else {
            topView.setBackgroundColor(ThemeUtils.getColor(getContext(), R.attr.splitColorDim));
        }
    }

    @Override
    public ThemeBuilder buildTheme(ThemeBuilder builder) {
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView hitNum = (TextView) findViewById(R.id.hit_num);
        TextView comment = (TextView) findViewById(R.id.comment_num);
        TextView classView = (TextView) findViewById(R.id.tv_class);
        ImageView iv_tu = (ImageView) findViewById(R.id.iv_tu);
        ImageView iv_digest = (ImageView) findViewById(R.id.iv_digest);
        ImageView iv_new = (ImageView) findViewById(R.id.iv_new);
        ImageView iv_hot = (ImageView) findViewById(R.id.iv_hot);

        builder.textColor(titleView, R.attr.textColorPrimaryNew)
                .textColor(hitNum, android.R.attr.textColorSecondary)
                .textColor(comment, android.R.attr.textColorSecondary)
                .backgroundColor(topView, R.attr.splitColorDim)
                .backgroundColor(topView, R.attr.backgroundDefault)
                .textColor(classView, R.attr.textColorTopicClass)
                .backgroundColor(findViewById(R.id.split_topic_top), R.attr.backgroundTopicDetailDivider)
                .brightness(iv_tu, R.attr.valBrightness)
                .brightness(iv_digest, R.attr.valBrightness)
                .brightness(iv_new, R.attr.valBrightness)
                .brightness(iv_hot, R.attr.valBrightness);
        return builder;
    }

    /**
     * The same parts as buildTheme, for the activity builder that adds views through a(c).
     */
    @Override
    public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        builder.textColor((TextView) findViewById(R.id.title), R.attr.textColorPrimaryNew)
                .textColor((TextView) findViewById(R.id.hit_num), android.R.attr.textColorSecondary)
                .textColor((TextView) findViewById(R.id.comment_num), android.R.attr.textColorSecondary)
                .backgroundColor(topView, R.attr.splitColorDim)
                .backgroundColor(topView, R.attr.backgroundDefault)
                .textColor((TextView) findViewById(R.id.tv_class), R.attr.textColorTopicClass)
                .backgroundColor(findViewById(R.id.split_topic_top), R.attr.backgroundTopicDetailDivider)
                .brightness(findViewById(R.id.iv_tu), R.attr.valBrightness)
                .brightness(findViewById(R.id.iv_digest), R.attr.valBrightness)
                .brightness(findViewById(R.id.iv_new), R.attr.valBrightness)
                .brightness(findViewById(R.id.iv_hot), R.attr.valBrightness);
        return builder;
    }

    /**
     * Must follow a bindTopic call with a non-null topic, because praiseText is assigned only
     * there.
     */
    public void showPraise(final TopicItem item) {
        praiseText.setText(String.valueOf(item.getPraise()));
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * A null topic returns at once, changing no view and leaving praiseText unassigned.
     */
    public void bindTopic(final TopicItem topic, final boolean categoryEnabled) {
        if (topic == null) return;

        EmojiTextView title = (EmojiTextView) findViewById(R.id.title);
        title.setEmojiText(topic.getTitle());

        TextView date = (TextView) findViewById(R.id.tv_date);
        date.setText(DateUtils.formatShortDateChinese(topic.getCreateTime()));

        TextView categoryView = (TextView) findViewById(R.id.tv_class);
        // With no category, the label's visibility is left as it was and no click listener is
        // attached.
        if (topic.getCategory() != null) {
            categoryView.setVisibility(VISIBLE);
            categoryView.setText(topic.getCategory().getTitle());
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // categoryEnabled is captured when binding. When it is false, a tap only shows
                    // a board-closed toast and makes no request.
                    if (categoryEnabled) {
                        checkAndOpenCategory(topic.getCategory());
                    } else {
                        ToastUtil.showShort("该板块已关闭");
                    }
                }
            });
        }
        praiseText = (TextView) findViewById(R.id.favor_num);
        praiseText.setText(String.valueOf(topic.getPraise()));
        TextView hit = (TextView) findViewById(R.id.hit_num1);
        hit.setText(String.valueOf(topic.getHit()));
        TextView comment = (TextView) findViewById(R.id.comment_num1);
        comment.setText(String.valueOf(topic.getCommentCount()));
        //下面的icon的设置
        if (!CollectionUtils.isEmptyString(topic.getVoice())) {
            findViewById(R.id.iv_video).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_tu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_video).setVisibility(View.GONE);
            if(!CollectionUtils.isEmptyCollection(topic.getImages())) {
                findViewById(R.id.iv_tu).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_tu).setVisibility(View.GONE);
            }
        }
        // Strictly more than 200 comments: 200 keeps the hot badge hidden, 201 shows it.
        if (topic.getCommentCount() > 200) {
            findViewById(R.id.iv_hot).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_hot).setVisibility(View.GONE);
        }
        if (topic.isGood()) {
            findViewById(R.id.iv_digest).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_digest).setVisibility(View.GONE);
        }
        // Shows the new badge when the creation time, compared with System.currentTimeMillis, is
        // less than 43,200,000 ms (12 hours) ago. A topic created 11 hours ago gives 39,600,000,
        // so the badge shows.
        if (System.currentTimeMillis() - topic.getCreateTime() < 43200000L) {
            findViewById(R.id.iv_new).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_new).setVisibility(View.GONE);
        }
    }

    /**
     * Overrides the video icon set by bindTopic, so it must be called after bindTopic; a later
     * bindTopic resets it.
     */
    public void setVideoTopic(boolean videoTopic) {
        findViewById(R.id.iv_video).setVisibility(videoTopic ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the flag for applyTheme and sets the colour at once; the non-highlighted colour here
     * is backgroundTopicDetail.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            topView.setBackgroundColor(ThemeUtils.getColor(getContext(),
                    R.attr.backgroundDefault));
        } else {
            topView.setBackgroundColor(ThemeUtils.getColor(getContext(),
                    R.attr.backgroundTopicDetail));
        }
    }
}

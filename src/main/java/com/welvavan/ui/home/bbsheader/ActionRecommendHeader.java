/*
 * Shows one recommended activity as a banner, with a cover image sized to the screen width and a
 * title, and opens the matching detail screen when the cover is tapped. The owner calls bindView
 * first to find the views and size the cover, then setInfo, then bindData. bindData starts a
 * background download of the interim picture, and the download's callbacks set imageReady. The
 * click handler later reads that flag, the cover's on-screen bottom edge and the info's detail
 * type to choose and configure the destination.
 */
package com.welvavan.ui.home.bbsheader;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionRecommendInfo;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.core.datasource.BaseDataSubscriber;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.logger.Logger;
import com.welvavan.module.action.ActionManager;
import com.welvavan.ui.action.utils.ScreenshotHolder;
import com.welvavan.utils.UtilsDownloadImage;
import com.welvavan.widget.Constants;

public class ActionRecommendHeader implements BbsHeader {

    private static final String TAG = "BbsActionRecommendHeader";
    private Activity activity;
    private ActionRecommendInfo info;

    private PaintView coverView;

    private TextView titleView;
    /**
     * Written by the download callbacks and read at click time. It becomes true only when a result
     * arrives whose data source is finished, and it goes back to false on failure.
     */
    private boolean imageReady = false;

    public ActionRecommendHeader(Activity activity) {
        this.activity = activity;
    }

    /**
     * 高度为宽度的5/12
     */
    private void updateCoverSize() {
        int width = DisplayUtils.getScreenWidth(activity);
        // For a 1080 px wide screen, 1080 * 5 / 12 gives 450, so the cover becomes 1080 x 450 px.
        int height = (int) Math.floor(width * 5 / 12);

        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        coverParams.width = width;
        coverParams.height = height;
        // Assigning the params back makes the view lay out again with the new size.
        coverView.setLayoutParams(coverParams);
    }

    private void bindViews(View rootView) {

        coverView = rootView.findViewById(R.id.pv_action_recommend_cover);

        titleView = rootView.findViewById(R.id.tv_title);
    }

    /**
     * 预加载过渡图片
     */
    private void loadInterimPicture(String url) {
        // The download only warms up the interim picture and nothing here displays it. Its result
        // only sets imageReady, which the click handler passes on as the preload-finished flag.
        UtilsDownloadImage.download(url,
                new BaseDataSubscriber() {
                    @Override
                    protected void onFailureImpl(DataSource dataSource) {
                        imageReady = false;
                    }

                    @Override
                    protected void onNewResultImpl(DataSource dataSource) {
                        Logger.debug(TAG, "onNewResultImpl...");
                        // A new result that is not yet finished counts as not ready, so only a
                        // completed load sets the flag.
                        if (dataSource.isFinished()) {
                            imageReady = true;
                        } else {
                            imageReady = false;
                        }
                    }
                });
    }

    @Override
    public void bindView(@NonNull ViewGroup rootView) {
        // Views must be found before sizing, because updateCoverSize reads coverView's layout
        // params.
        bindViews(rootView);
        updateCoverSize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_view_action_recommend;
    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * Must be called before bindData, which dereferences info and its recommend and detail parts.
     */
    public void setInfo(@NonNull ActionRecommendInfo info) {
        this.info = info;
    }

    /**
     * Requires bindView and setInfo to have run. The visible cover loads from recommen_picture
     * with a landscape placeholder. The separately preloaded interim_picture is the image handed
     * to the destination on click.
     */
    public void bindData() {

        loadInterimPicture(info.recommend.interim_picture);

        coverView.setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                .setImageUri(UriUtils.parseUri(info.recommend.recommen_picture))
                .loadImage();

        titleView.setText(info.recommend.title);

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect coverRect = new Rect();
                // Stays -1 when no part of the cover is visible. Otherwise it becomes the cover's
                // bottom edge in global coordinates, which is passed on to the destination screen.
                int coverFirstHeight = -1;
                if (coverView.getGlobalVisibleRect(coverRect)) {
                    coverFirstHeight = coverRect.bottom;
                }

                // The screenshot is taken before navigation starts, while this screen is still
                // showing.
                ScreenshotHolder.getInstance().captureScreenshot(activity);
                try {
                    // For the game, news and topic types, jump_mode holds the target id as text. A
                    // value that is not a number falls through to the catch below.
                    final int type = info.detail.type;
                    final String target = info.detail.jump_mode;
                    final String coverImage = info.recommend.interim_picture;

                    if (type == Constants.ActionType.GAME.Value()) {
                        ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                .setGameId(Long.parseLong(target))
                                .setTongjiPage("gdetail_bbs_action_recommend")
                                .setDownloadStatisticPage("page_bbs_action_recommend")
                                .setActionGameCoverUrl(coverImage)
                                .setPreLoadActionGameCoverFinished(imageReady)
                                .setOpenActionGameAnimation(true)
                                .setCoverFirstHeight(coverFirstHeight);
                        Navigator.openResourceActivity(activity, builder.build());
                    } else if (type == Constants.ActionType.NEWS.Value()) {
                        NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                                .setNewsId(Long.parseLong(target))
                                .setDownloadStatisticPage("page_news_detail")
                                .setDownloadStatisticPagepath("社区页-活动")
                                .setActionNewsCoverUrl(coverImage)
                                .setPreLoadActionNewsCoverFinished(imageReady)
                                .setOpenActionNewsAnimation(true)
                                .setCoverFirstHeight(coverFirstHeight);
                        Navigator.openNewsDetail(activity, builder.build());
                    } else if (type == Constants.ActionType.TOPIC.Value()) {
                        boolean isVideo = !CollectionUtils.isEmptyString(info.voice);
                        Navigator.openTopicDetailWithCover(activity, Long.parseLong(target), coverImage, imageReady, true, coverFirstHeight, isVideo);
                    } else if (type == Constants.ActionType.ACTION_DETAIL.Value() || type == Constants.ActionType.ADVERT.Value()) {
                        Navigator.openActionDetail(activity, info.detail.id, coverImage, coverFirstHeight, imageReady, true, false);
                    }
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "action recommend data parse error is " + e);
                }

                // This runs after the try block, so the click is counted even when parsing failed
                // or no branch matched.
                ActionManager.getInstance().requestClickCount("recommend", info.recommend.id);
            }
        });
    }
}

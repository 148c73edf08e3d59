/*
 * Fills a 90x138 dp ad card on a topic detail page, showing a logo, title, description and either
 * an image or a video. `bindTopicAd` looks up the views, treats material type 1 as video, loads
 * the logo, shows the image views or the video views, builds the click map and passes to `bindAd`.
 * For video, `adaptVideo` first sizes the card: a portrait video widens or narrows the card to its
 * aspect ratio at 138 dp height, capped at screen width minus 24 dp. `computePlayerSize` then fits
 * a landscape video inside the card without cropping. Zero video sizes count as portrait, the
 * opposite of the landscape card holder.
 */
package com.welvavan.cooperationproducer.pribefen.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.cropimage.HtRoundImageView;
import com.simple.colorful.ThemeUtils;
import com.pribefen.android.core.render.YFNativeAdView;
import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.utils.ScreenUtil;
import com.pribefen.android.utils.ViewUtils;
import com.pribefen.android.utils.YFListUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告视图Holder
 * 负责绑定广告数据到View中，处理视频播放
 */
public class TopicDetailAdsViewHolder extends BaseAdsViewHolder {

    private static final String TAG = "BbsTopicDetailAdsHold";

    /**
     * Base card width and height in dp; image ads use them directly, and portrait videos replace
     * the width.
     */
    private static final int CARD_WIDTH_DP = 90;
    private static final int CARD_HEIGHT_DP = 138;

    private LinearLayout adContainer;
    private ImageView logoView;
    private TextView titleView;
    private TextView flagView;
    private TextView descriptionView;
    private ImageView closeIcon;
    private FrameLayout mediaContainer;
    private PaintView coverImage;
    private FrameLayout videoShowContainer;
    private HtRoundImageView blurImage;
    private RelativeLayout coverArea;
    private PaintView videoCover;
    private View splitView;
    /**
     * True only for video ads wider than tall.
     */
    private boolean isLandscape;

    @Override
    protected void adaptVideo(Context context, YFNativeAd nativeAd,
                              FrameLayout videoPlayContainer, View videoView) {
        // Calls made before the first bind return here.
        if (videoShowContainer == null) {
            return;
        }

        // 计算容器尺寸
        int[] containerSize = calculateCardSize(context, nativeAd, CARD_WIDTH_DP, CARD_HEIGHT_DP);
        // Example at density 3: a landscape 1920x1080 video keeps a 270x414 card, and its player
        // becomes 270x151; a portrait 720x1280 video gets a 232x414 card with the player at the
        // same size.
        int containerWidth = containerSize[0];
        int containerHeight = containerSize[1];

        // 计算播放器尺寸
        int[] playerSize = computePlayerSize(nativeAd, containerWidth, containerHeight);

        // 应用尺寸
        ViewUtils.setViewSize(mediaContainer, containerWidth, containerHeight);
        // The media container, video container and blur layer all take the card size; the player
        // frame and cover area take the player size.
        ViewUtils.setViewSize(videoShowContainer, containerWidth, containerHeight);
        ViewUtils.setViewSize(blurImage, containerWidth, containerHeight);
        resizeView(videoPlayContainer, playerSize[0], playerSize[1]);
        // The cover area matches the player box, so the end cover appears where the video played.
        resizeView(coverArea, playerSize[0], playerSize[1]);

        // 竖版视频适配
        if (!isLandscape) {
            // Sizes of zero or below fall back to the player box, so `fitViewToAspect` keeps it
            // unchanged.
            int videoWidth = nativeAd.getVideoWidth();
            int videoHeight = nativeAd.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                videoWidth = playerSize[0];
                videoHeight = playerSize[1];
            }
            fitViewToAspect(videoPlayContainer, playerSize[0], playerSize[1], videoWidth, videoHeight);
        }

        // 设置视频View的布局参数
        if (videoView != null && videoView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // The player fills its resized frame; skipped when the view is null, as on the
            // finished-video path.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            videoView.setLayoutParams(lp);
        }

        Log.d(TAG, "adaptVideo container=" + containerWidth + "x" + containerHeight
            + ", media=" + playerSize[0] + "x" + playerSize[1]
            + ", landscape=" + isLandscape);
    }

    /**
     * 计算卡片尺寸（带宽度限制）
     */
    private int[] calculateCardSize(Context ctx, YFNativeAd nativeAd, int baseWidthDp, int baseHeightDp) {
        // Landscape videos keep the base size; portrait ones, including unknown sizes, go through
        // the width rules below.
        int width = ScreenUtil.dip2px(ctx, baseWidthDp);
        int height = ScreenUtil.dip2px(ctx, baseHeightDp);

        if (!isLandscape) {
            int videoWidth = nativeAd.getVideoWidth();
            int videoHeight = nativeAd.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                // Width is height times the aspect ratio, at least 1; for example, 414 ×
                // (720/1280) = 232.
                width = Math.max(1,
                    (int) (height * ((float) videoWidth / videoHeight)));
            }
            // The cap applies only to portrait cards; for example, on a 1080 px wide screen at
            // density 3 the width is capped at 1080 − 72 = 1008.
            int maxWidth = ScreenUtil.getScreenWidth(ctx) - ScreenUtil.dip2px(ctx, 24.0F);
            if (width > maxWidth) {
                width = maxWidth;
            }
        }
        return new int[]{width, height};
    }

    /**
     * 计算播放器尺寸
     */
    private int[] computePlayerSize(YFNativeAd nativeAd, int containerWidth, int containerHeight) {
        // Starts from the card size, which portrait videos keep unchanged.
        int playerWidth = containerWidth;
        int playerHeight = containerHeight;

        if (isLandscape) {
            int videoWidth = nativeAd.getVideoWidth();
            int videoHeight = nativeAd.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                float videoAspectRatio = (float) videoWidth / videoHeight;
                float cardAspectRatio = (float) playerWidth / playerHeight;
                // A video wider than the card keeps the card width and reduces height; otherwise
                // it keeps the card height and reduces width; both are at least 1 px.
                if (videoAspectRatio > cardAspectRatio) {
                    playerHeight = Math.max(1, (int) (playerWidth / videoAspectRatio));
                } else {
                    playerWidth = Math.max(1, (int) (playerHeight * videoAspectRatio));
                }
            }
        }
        return new int[]{playerWidth, playerHeight};
    }

    @Override
    protected void showEndCover(YFNativeAd nativeAd) {
        // Requires a prior `bindTopicAd`, since it uses the views found there.
        coverArea.setVisibility(View.VISIBLE);
        blurImage.setVisibility(View.VISIBLE);
        mediaFrame.setVisibility(View.GONE);
        loadCover(nativeAd, videoCover);
    }

    /**
     * 绑定广告（帖子详情页专用）
     */
    public void bindTopicAd(Activity mActivity, YFNativeAdView nativeAdView,
                            YFNativeAd nativeAd, boolean videoFinished,
                            YFNativeAd.AdInteractionListener adListener) {
        // A null activity returns before any field is set, so views from an earlier bind stay in
        // place.
        if (mActivity == null) {
            return;
        }

        // Both are stored before `bindAd` and `finishVideoPlayback` read them; the caller's flag
        // decides between playback and the end cover.
        this.videoFinished = videoFinished;
        this.nativeAd = nativeAd;

        // 绑定视图
        adContainer = (LinearLayout) nativeAdView.findViewById(R.id.rly_ad_container);
        logoView = (ImageView) nativeAdView.findViewById(R.id.iv_ad_logo);
        titleView = (TextView) nativeAdView.findViewById(R.id.tv_ad_title);
        flagView = (TextView) nativeAdView.findViewById(R.id.tv_ad_flag);
        closeIcon = (ImageView) nativeAdView.findViewById(R.id.iv_ad_close);
        descriptionView = (TextView) nativeAdView.findViewById(R.id.tv_ad_description);
        mediaContainer = (FrameLayout) nativeAdView.findViewById(R.id.rly_media_container);
        coverImage = (PaintView) nativeAdView.findViewById(R.id.pv_ad_cover);
        videoShowContainer = (FrameLayout) nativeAdView.findViewById(R.id.rly_video_show_container);
        blurImage = (HtRoundImageView) nativeAdView.findViewById(R.id.ad_image_blur);
        mediaFrame = (FrameLayout) nativeAdView.findViewById(R.id.media_view_frame);
        coverArea = (RelativeLayout) nativeAdView.findViewById(R.id.rly_ad_cover_area);
        videoCover = (PaintView) nativeAdView.findViewById(R.id.pv_ad_video_cover);
        splitView = nativeAdView.findViewById(R.id.view_ad_split);

        // Must follow the lookups, because it uses the blur image and the close icon.
        applyCloseIcon();

        // 判断素材类型（1为视频）和横竖版
        isVideo = nativeAd.getMaterialType() == 1;
        // Image ads are never landscape; unknown video sizes are portrait here.
        isLandscape = isVideo && isLandscapeVideo(nativeAd);

        // 设置数据
        titleView.setText(nativeAd.getAdTitle());
        // Title and description fill two separate views, with no joining.
        descriptionView.setText(nativeAd.getAdDescription());

        // 加载Logo
        String logoUrl = nativeAd.getAppIconUrl();
        // Only URLs beginning with "http" are loaded, as an 18 dp circle; for any other value the
        // logo view is left as it was.
        if (!TextUtils.isEmpty(logoUrl) && (logoUrl.startsWith("https:") || logoUrl.startsWith("http"))) {
            ViewUtils.loadCircleImage(logoUrl, logoView, DisplayUtils.dipToPx(18));
        }

        if (isVideo) {
            // 配置视频专用View
            coverImage.setVisibility(View.GONE);
            videoShowContainer.setVisibility(View.VISIBLE);
            coverArea.setVisibility(View.GONE);
            blurImage.setVisibility(View.VISIBLE);
            mediaFrame.setVisibility(View.VISIBLE);

            // 加载封面
            if (!TextUtils.isEmpty(nativeAd.getVideoCoverImage())) {
                // The blurred cover is the backdrop behind the player; with no cover URL, a
                // bundled placeholder is used.
                ViewUtils.loadBlurImage(nativeAd.getVideoCoverImage(), blurImage, 8);
            } else {
                ViewUtils.loadImageByLocal(R.mipmap.yf_ad_no_bg, blurImage);
            }
        } else {
            // 配置图片广告View
            coverImage.setVisibility(View.VISIBLE);
            // Image ads never reach `adaptVideo`, so the media container is given the base card
            // size here.
            videoShowContainer.setVisibility(View.GONE);
            blurImage.setVisibility(View.GONE);
            mediaFrame.setVisibility(View.GONE);
            coverArea.setVisibility(View.GONE);
            ViewUtils.setViewSize(mediaContainer,
                ScreenUtil.dip2px(mActivity, CARD_WIDTH_DP),
                ScreenUtil.dip2px(mActivity, CARD_HEIGHT_DP));

            // 加载图片
            if (!YFListUtils.isEmpty(nativeAd.getImageList())) {
                // Image ads show the first image with 4 dp corners; an empty list leaves the cover
                // view as it was.
                String url = nativeAd.getImageList().get(0);
                if (url != null) {
                    coverImage.setImageUriAndFormat(UriUtils.toUri(url), null)
                        .setRadius(DisplayUtils.dipToPx(4))
                        .loadImage();
                }
            }
        }

        // 设置可点击区域
        Map<View, Integer> clickViewList = new HashMap<>();
        // Every view maps to 0 except the close icon, which maps to 2; the video path later adds
        // the player's children with 0.
        clickViewList.put(adContainer, 0);
        clickViewList.put(logoView, 0);
        clickViewList.put(titleView, 0);
        clickViewList.put(flagView, 0);
        clickViewList.put(descriptionView, 0);
        clickViewList.put(coverImage, 0);
        clickViewList.put(videoCover, 0);
        clickViewList.put(coverArea, 0);
        clickViewList.put(blurImage, 0);
        clickViewList.put(mediaFrame, 0);
        clickViewList.put(videoShowContainer, 0);
        clickViewList.put(closeIcon, 2);

        // 执行绑定
        bindAd(mActivity, clickViewList, nativeAdView, mediaFrame, isVideo, nativeAd, adListener);
    }

    /**
     * 判断视频是否横版
     */
    protected boolean isLandscapeVideo(YFNativeAd nativeAd) {
        // Zero width or height counts as portrait; positive sizes are landscape only when wider
        // than tall (1920x1080 is true); a negative size gives false.
        int videoWidth = nativeAd.getVideoWidth();
        int videoHeight = nativeAd.getVideoHeight();

        if (videoWidth == 0 || videoHeight == 0) {
            // 默认为竖版
            return false;
        } else if (videoWidth > 0 && videoHeight > 0) {
            return videoWidth > videoHeight;
        }
        return false;
    }

    /**
     * 应用关闭按钮样式
     */
    private void applyCloseIcon() {
        // Also rounds the blur image's corners to 4 dp; the close icon follows the day or night
        // theme.
        blurImage.setRadius(DisplayUtils.dipToPx(4));
        int iconRes = ThemeUtils.isDayMode()
            ? R.drawable.pribefen_ic_close_day
            : R.drawable.pribefen_ic_close_night;
        closeIcon.setImageResource(iconRes);
    }
}

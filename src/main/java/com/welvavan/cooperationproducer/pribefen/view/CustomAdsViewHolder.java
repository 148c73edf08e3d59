/*
 * Fills a fixed 138x90 dp ad card, either with an image or with a video over a blurred backdrop.
 * `bindLandscapeAd` looks up every view, treats material type 1 as video, joins title and
 * description, shows either the image views or the video views, builds the click map and hands off
 * to `bindAd`. For video, `adaptVideo` gives the card and blur layer the full card size; a
 * landscape video also fills the card, while a portrait one is narrowed to its own aspect ratio at
 * card height. `showEndCover` hides the player frame and shows the cover area with the cover image
 * loaded. Video sizes of zero count as landscape here.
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
 * 自定义广告视图Holder
 */
public class CustomAdsViewHolder extends BaseAdsViewHolder {

    private static final String TAG = "BbsCustomAdsViewHold";
    /**
     * Fixed text shown in the source view for every ad.
     */
    private static final String AD_LABEL = "广告推荐";

    // 卡片默认尺寸（dp）
    private static final int CARD_WIDTH_DP = 138;
    /**
     * Card size in dp, turned into pixels on each `adaptVideo` call; for example, 138x90 dp at
     * density 3 gives 414x270 px.
     */
    private static final int CARD_HEIGHT_DP = 90;

    // Views
    private LinearLayout adContainer;
    /**
     * All views are found by `bindLandscapeAd` and stay null until it has run.
     */
    private FrameLayout landscapeShowContainer;
    private HtRoundImageView landscapeBlurImage;
    private RelativeLayout landscapeCoverArea;
    private PaintView coverImage;
    private PaintView landscapeVideoCover;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView sourceView;
    private View splitView;

    // 是否为横版视频
    private boolean isLandscape;

    @Override
    protected void adaptVideo(Context context, YFNativeAd nativeAd,
                              FrameLayout videoPlayContainer, View videoView) {
        // Calls made before the first bind return here.
        if (landscapeShowContainer == null) {
            return;
        }

        // 计算实际尺寸
        int containerWidth = ScreenUtil.dip2px(context, CARD_WIDTH_DP);
        int containerHeight = ScreenUtil.dip2px(context, CARD_HEIGHT_DP);
        // Example: a portrait 720x1280 video in a 414x270 card gives a player of 151x270; a
        // landscape video gives 414x270.
        int[] playerSize = computePlayerSize(context, nativeAd, containerWidth, containerHeight);
        int playerWidth = playerSize[0];
        int playerHeight = playerSize[1];

        // 应用到各个View
        ViewUtils.setViewSize(landscapeShowContainer, containerWidth, containerHeight);
        ViewUtils.setViewSize(landscapeBlurImage, containerWidth, containerHeight);
        resizeView(videoPlayContainer, playerWidth, playerHeight);

        // Reached only for videos with negative sizes, since zero sizes count as landscape; such
        // sizes fall back to the player box, so `fitViewToAspect` keeps that box.
        if (!isLandscape) {
            // 竖版视频：根据原生视频宽高适配
            int videoWidth = nativeAd.getVideoWidth();
            int videoHeight = nativeAd.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                videoWidth = playerWidth;
                videoHeight = playerHeight;
            }
            fitViewToAspect(videoPlayContainer, playerWidth, playerHeight, videoWidth, videoHeight);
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
            + ", media=" + playerWidth + "x" + playerHeight
            + ", portrait=" + !isLandscape);
    }

    @Override
    protected void showEndCover(YFNativeAd nativeAd) {
        // Requires a prior `bindLandscapeAd`, since it uses the views found there.
        landscapeCoverArea.setVisibility(View.VISIBLE);
        landscapeBlurImage.setVisibility(View.VISIBLE);
        mediaFrame.setVisibility(View.GONE);
        loadCover(nativeAd, landscapeVideoCover);
    }

    /**
     * 绑定自定义广告
     */
    public void bindLandscapeAd(Activity activity, YFNativeAdView nativeAdView,
                                YFNativeAd nativeAd, boolean videoFinished,
                                YFNativeAd.AdInteractionListener adListener) {
        // A null activity returns before any field is set, so views from an earlier bind stay in
        // place.
        if (activity == null) {
            return;
        }

        // Both are stored before `bindAd` and `finishVideoPlayback` read them; the caller's flag
        // decides between playback and the end cover.
        this.videoFinished = videoFinished;
        this.nativeAd = nativeAd;

        // 绑定视图
        adContainer = (LinearLayout) nativeAdView.findViewById(R.id.rly_image_ad_container);
        landscapeShowContainer = (FrameLayout) nativeAdView.findViewById(R.id.rly_landscape_show_container);
        landscapeBlurImage = (HtRoundImageView) nativeAdView.findViewById(R.id.ad_image_blur_landscape);
        mediaFrame = (FrameLayout) nativeAdView.findViewById(R.id.media_view_frame_landscape);
        landscapeCoverArea = (RelativeLayout) nativeAdView.findViewById(R.id.rly_ad_cover_area_landscape);
        coverImage = (PaintView) nativeAdView.findViewById(R.id.pv_ad_cover);
        landscapeVideoCover = (PaintView) nativeAdView.findViewById(R.id.pv_ad_video_cover_landscape);
        closeIcon = (ImageView) nativeAdView.findViewById(R.id.iv_ad_close);
        titleView = (TextView) nativeAdView.findViewById(R.id.tv_ad_title);
        sourceView = (TextView) nativeAdView.findViewById(R.id.tv_ad_source);
        splitView = nativeAdView.findViewById(R.id.view_ad_split);

        // Must follow the lookups, because it uses the blur image and the close icon.
        applyCloseIcon();

        // 判断素材类型（1为视频）
        isVideo = nativeAd.getMaterialType() == 1;
        // Image ads are never landscape, so `computePlayerSize` and `adaptVideo` treat them as
        // portrait.
        isLandscape = isVideo && isLandscapeVideo(nativeAd);

        // 构建标题
        String title = joinAdTitle(nativeAd.getAdTitle(), nativeAd.getAdDescription());

        // 显示广告容器
        adContainer.setVisibility(View.VISIBLE);
        // For example, title "A" and description "B" show as "A-B".
        titleView.setText(title);
        sourceView.setText(AD_LABEL);

        if (isVideo) {
            // 配置视频专用View
            coverImage.setVisibility(View.GONE);
            landscapeShowContainer.setVisibility(View.VISIBLE);
            landscapeCoverArea.setVisibility(View.GONE);
            landscapeBlurImage.setVisibility(View.VISIBLE);
            mediaFrame.setVisibility(View.VISIBLE);

            // 加载封面
            if (!TextUtils.isEmpty(nativeAd.getVideoCoverImage())) {
                // The blurred cover is the backdrop behind the player; with no cover URL, a
                // bundled placeholder is used.
                ViewUtils.loadBlurImage(nativeAd.getVideoCoverImage(), landscapeBlurImage, 8);
            } else {
                ViewUtils.loadImageByLocal(R.mipmap.yf_ad_no_bg, landscapeBlurImage);
            }
        } else {
            // 配置图片广告View
            coverImage.setVisibility(View.VISIBLE);
            landscapeShowContainer.setVisibility(View.GONE);
            landscapeBlurImage.setVisibility(View.GONE);
            mediaFrame.setVisibility(View.GONE);
            landscapeCoverArea.setVisibility(View.GONE);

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
        Map<View, Integer> clickViewMap = new HashMap<>();
        // Every view maps to 0 except the close icon, which maps to 2; the video path later adds
        // the player's children with 0.
        clickViewMap.put(adContainer, 0);
        clickViewMap.put(coverImage, 0);
        clickViewMap.put(landscapeVideoCover, 0);
        clickViewMap.put(landscapeCoverArea, 0);
        clickViewMap.put(landscapeBlurImage, 0);
        clickViewMap.put(mediaFrame, 0);
        clickViewMap.put(landscapeShowContainer, 0);
        clickViewMap.put(titleView, 0);
        clickViewMap.put(sourceView, 0);
        clickViewMap.put(closeIcon, 2);

        // 执行绑定
        bindAd(activity, clickViewMap, nativeAdView, mediaFrame, isVideo, nativeAd, adListener);
    }

    /**
     * 判断视频是否横版
     */
    protected boolean isLandscapeVideo(YFNativeAd nativeAd) {
        // Zero width or height counts as landscape; positive sizes are landscape only when wider
        // than tall (1920x1080 is true, 1080x1920 is false); a negative size gives false.
        int videoWidth = nativeAd.getVideoWidth();
        int videoHeight = nativeAd.getVideoHeight();

        if (videoWidth == 0 || videoHeight == 0) {
            // 默认为横版
            return true;
        } else if (videoWidth > 0 && videoHeight > 0) {
            return videoWidth > videoHeight;
        }

        return false;
    }

    /**
     * 拼接标题
     */
    private String joinAdTitle(String title, String desc) {
        // Returns ("A","B") → "A-B", ("","B") → "B", ("A",null) → "A" and (null,null) → "".
        if (TextUtils.isEmpty(title)) {
            return TextUtils.isEmpty(desc) ? "" : desc;
        }
        return TextUtils.isEmpty(desc) ? title : title + "-" + desc;
    }

    /**
     * 计算播放器尺寸
     */
    private int[] computePlayerSize(Context ctx, YFNativeAd nativeAd,
                                    int availableWidth, int availableHeight) {
        // Portrait: width is card height times the video's aspect ratio, at least 1 and at most
        // the card width; unknown sizes use 50 dp; height always stays at card height. For
        // example, 1080x1920 at height 270 gives (int)(270 × 0.5625) = 151.
        if (!isLandscape) {
            int playerWidth;
            int videoWidth = nativeAd.getVideoWidth();
            int videoHeight = nativeAd.getVideoHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                playerWidth = Math.max(1,
                    (int) (availableHeight * ((float) videoWidth / videoHeight)));
            } else {
                playerWidth = ScreenUtil.dip2px(ctx, 50.0F);
            }
            if (playerWidth > availableWidth) {
                playerWidth = availableWidth;
            }
            return new int[]{playerWidth, availableHeight};
        }
        return new int[]{availableWidth, availableHeight};
    }

    /**
     * 应用关闭按钮样式
     */
    private void applyCloseIcon() {
        // Also rounds the blur image's corners to 4 dp; the close icon follows the day or night
        // theme.
        landscapeBlurImage.setRadius(DisplayUtils.dipToPx(4));
        int iconRes = ThemeUtils.isDayMode()
            ? R.drawable.pribefen_ic_close_day
            : R.drawable.pribefen_ic_close_night;
        closeIcon.setImageResource(iconRes);
    }
}

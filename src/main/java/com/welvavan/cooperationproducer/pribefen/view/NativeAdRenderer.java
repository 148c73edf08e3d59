/*
 * Binds a self-rendered native ad's data into a YFNativeAdView layout and adapts its video area,
 * building on BaseAdsViewHolder. bindAdView looks up the child views and applies day or night
 * colors. It then switches between a video layout (blurred backdrop plus media frame) and an image
 * layout (rounded cover), fills the logo and title, and hands a map of clickable views to bindAd.
 * The adaptVideo, addCenteredView and showEndCover overrides size the video frame, attach the
 * video view and bring the cover back after playback; they read view fields that bindAdView sets,
 * so it must run first.
 */
package com.welvavan.cooperationproducer.pribefen.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 自渲染广告样式
 */
public class NativeAdRenderer extends BaseAdsViewHolder {

    /**
     * Container of the static cover; it is visible for image ads and after a video ends, and gone
     * while a video is shown.
     */
    private RelativeLayout coverArea;
    private PaintView coverImage;
    /**
     * Rounded backdrop that shows a blurred video cover, or a local placeholder when the ad has no
     * cover URL.
     */
    private HtRoundImageView blurImageView;

    private ImageView logoView;
    private TextView titleView;
    private TextView flagView;
    private ImageView closeView;
    private View splitView;



    /**
     * Must run only after bindAdView has looked up the views, because every field used here is
     * null before that. The bold title and 8dp corner radius are set in both modes; only the
     * colors and the close icon depend on ThemeUtils.isDayMode.
     */
    private void applyTheme() {
        TextPaint titlePaint = titleView.getPaint();
        titlePaint.setFakeBoldText(true);
        blurImageView.setRadius(DisplayUtils.dipToPx(8));
        if (ThemeUtils.isDayMode()){
            titleView.setTextColor(Color.parseColor("#0E0E0E"));
            flagView.setTextColor(Color.parseColor("#969696"));
            splitView.setBackgroundColor(Color.parseColor( "#F5F5F5"));
            closeView.setImageResource(R.drawable.pribefen_ic_close_day);
        } else {
            titleView.setTextColor(Color.parseColor("#DEE5E5"));
            flagView.setTextColor(Color.parseColor("#898989"));
            splitView.setBackgroundColor(Color.parseColor( "#3E3E3E"));
            closeView.setImageResource(R.drawable.pribefen_ic_close_night);
        }
    }
    /**
     * Stores videoFinished and the ad in inherited fields, then looks up and rebinds every view.
     * This sets the visibility of the cover, blur and media views again on each call.
     */
    public void bindAdView(Activity context,
                           YFNativeAdView adView,
                           YFNativeAd yfNativeAd,
                           boolean videoFinished,
                           YFNativeAd.AdInteractionListener listener) {
        // A null activity exits before any field is touched, so the previous binding and listener
        // stay as they were.
        if (context == null) {
            return;
        }
        this.videoFinished = videoFinished;
        nativeAd = yfNativeAd;
        blurImageView = adView.findViewById(R.id.ad_image_blur);
        mediaFrame = adView.findViewById(R.id.media_view_frame);
        coverArea = adView.findViewById(R.id.rly_ad_cover_area);
        coverImage = adView.findViewById(R.id.pv_ad_cover);
        logoView = adView.findViewById(R.id.iv_ad_logo);
        closeView = adView.findViewById(R.id.iv_ad_close);
        titleView = adView.findViewById(R.id.tv_ad_title);
        flagView = adView.findViewById(R.id.tv_ad_flag);
        splitView = adView.findViewById(R.id.view_ad_split);

        applyTheme();

        // 视频广告
        isVideo = yfNativeAd.getMaterialType() == 1;
        // Material type 1, stored in the inherited isVideo, selects the video layout; every other
        // value selects the image layout.
        if (isVideo) {
            coverArea.setVisibility(View.GONE);
            blurImageView.setVisibility(View.VISIBLE);
            mediaFrame.setVisibility(View.VISIBLE);
            // The blur uses radius 8; an empty cover URL falls back to the bundled yf_ad_no_bg
            // image, so the backdrop is never left without a source.
            if (!TextUtils.isEmpty(yfNativeAd.getVideoCoverImage())) {
                ViewUtils.loadBlurImage(yfNativeAd.getVideoCoverImage(),blurImageView, 8);
            } else {
                ViewUtils.loadImageByLocal(R.mipmap.yf_ad_no_bg,blurImageView);
            }
        } else {
            coverArea.setVisibility(View.VISIBLE);
            blurImageView.setVisibility(View.GONE);
            mediaFrame.setVisibility(View.GONE);
            // Only the first image URL is shown; an empty list or a null first entry leaves
            // coverImage without a new image.
            if (!YFListUtils.isEmpty(yfNativeAd.getImageList())) {
                String url = yfNativeAd.getImageList().get(0);
                if (url != null) {
                    coverImage
                            .setImageUriAndFormat(UriUtils.toUri(url), null)
                            .setRadius(DisplayUtils.dipToPx(8))
                            .loadImage();
                }
            }
        }

        String appIconUrl = yfNativeAd.getAppIconUrl();
        // The icon loads only for URLs that begin with "http", which also covers "https:";
        // otherwise logoView is left as it was.
        if (!TextUtils.isEmpty(appIconUrl) && (appIconUrl.startsWith("https:") || appIconUrl.startsWith("http"))) {
            ViewUtils.loadCircleImage(appIconUrl, logoView, DisplayUtils.dipToPx(14));
        }

        titleView.setText(yfNativeAd.getAdTitle());

        // 可点击区域
        Map<View, Integer> clickAbleViews = new HashMap<>();
        // Every listed view is registered with value 0 except closeView, which gets 2; bindAd
        // receives this map together with the media frame and the isVideo flag.
        clickAbleViews.put(coverArea, 0);
        clickAbleViews.put(coverImage, 0);
        clickAbleViews.put(blurImageView, 0);
        clickAbleViews.put(mediaFrame, 0);
        clickAbleViews.put(logoView, 0);
        clickAbleViews.put(titleView, 0);
        clickAbleViews.put(flagView, 0);
        clickAbleViews.put(closeView, 2);
        bindAd(context, clickAbleViews, adView, mediaFrame, isVideo, yfNativeAd, listener);
    }

    @Override
    protected boolean shouldAdaptVideo() {
        return false;
    }

    /**
     * Sizes the frame from the screen width, the frame's current height and the ad's reported
     * video size. If either video dimension is 0, it falls back to screen width by the media
     * frame's height, or by 190dp when that frame has not been laid out yet. Example: on a
     * 1080px-wide screen at density 3 with an unmeasured frame, fitViewToAspect receives
     * videoWidth 1080 and videoHeight 570.
     */
    @Override
    protected void adaptVideo(Context context, YFNativeAd yfNativeAd, FrameLayout frameLayout, View videoView) {
        int width = ScreenUtil.getScreenWidth(context);
        int height = frameLayout.getHeight();
        int videoWidth = yfNativeAd.getVideoWidth();
        int videoHeight = yfNativeAd.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = width;
            if (mediaFrame.getHeight() == 0) {
                videoHeight = ScreenUtil.dip2px(context, 190);
            } else {
                videoHeight = mediaFrame.getHeight();
            }
        }
        fitViewToAspect(frameLayout, width, height, videoWidth, videoHeight);
        // The gravity change applies only when the video view already has FrameLayout params; any
        // other params type is left alone.
        if (videoView != null && videoView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            // 设置 VideoView 为水平居中显示
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            videoView.setLayoutParams(layoutParams);
        }
        Log.d("YFAds", "width: " + width + ", height: " + height + ", videoWidth: " + videoWidth + ", videoHeight: " + videoHeight);
    }

    @Override
    protected void addCenteredView(FrameLayout frameLayout, View videoView) {
       // Adds the view with its own layout params; no centering is done here.
       frameLayout.addView(videoView);
    }

    @Override
    protected void showEndCover(YFNativeAd yfNativeAd) {
        // Shows the cover and the blurred backdrop while hiding the media frame, then reloads the
        // cover from the ad, passing index 0.
        coverArea.setVisibility(View.VISIBLE);
        blurImageView.setVisibility(View.VISIBLE);
        mediaFrame.setVisibility(View.GONE);
        loadCoverImage(yfNativeAd, coverImage, 0);
    }
}

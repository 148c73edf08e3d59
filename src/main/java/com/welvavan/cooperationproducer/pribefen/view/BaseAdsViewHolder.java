/*
 * Binds a native ad to a view tree the caller supplies and handles its video, which subclasses
 * drive by filling `nativeAd`, `isVideo`, `videoFinished` and `mediaFrame` before they call
 * `bindAd`. `bindAd` picks one of three paths: an image ad only registers its click views; a video
 * still to be played goes through `bindVideoAd`; a video already marked finished is resized with
 * no video view, shows its end cover and is registered for clicks. On the playback path the
 * completion callback and `finishVideoPlayback` both hand control to the subclass's
 * `showEndCover`, and `adaptVideo` is posted to run after the video view has been added.
 * `fitViewToAspect` is a shared helper that shrinks a box to the ad's aspect ratio.
 */
package com.welvavan.cooperationproducer.pribefen.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.pribefen.android.core.render.api.YFAdVideoPlayConfig;
import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.utils.ViewUtils;
import com.pribefen.android.utils.YFListUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 广告视图Holder基类
 * 封装公共的广告绑定、视频处理逻辑
 */
public abstract class BaseAdsViewHolder {

    /**
     * Set by the subclass while binding; when false, `finishVideoPlayback` does nothing.
     */
    protected boolean isVideo;
    /**
     * Assigned by the subclass; `clearVideoContainer` empties this frame, not the `mediaViewFrame`
     * passed into `bindAd`.
     */
    protected FrameLayout mediaFrame;

    /**
     * The ad last bound; while it is null, `finishVideoPlayback` is a no-op.
     */
    protected YFNativeAd nativeAd;
    /**
     * When true together with `isVideo`, `bindAd` skips playback and shows the end cover instead.
     */
    protected boolean videoFinished;

    /**
     * 是否在添加视频View后通过post适配视频尺寸
     */
    protected boolean shouldAdaptOnPost() {
        // Default true, so `bindVideoAd` queues `adaptVideo` on the media frame after inserting
        // the player.
        return true;
    }

    /**
     * 视频已播放结束时是否重新适配视频尺寸
     */
    protected boolean shouldAdaptVideo() {
        // Default true; returning false makes the finished-video path of `bindAd` keep the current
        // sizes and only show the cover.
        return true;
    }

    /**
     * 适配视频播放视图尺寸
     */
    protected abstract void adaptVideo(Context context, YFNativeAd nativeAd,
                                       FrameLayout videoPlayContainer, View videoView);

    /**
     * 显示视频结束封面
     */
    protected abstract void showEndCover(YFNativeAd nativeAd);

    /**
     * 调整View尺寸
     */
    protected void resizeView(View view, int width, int height) {
        // A null view is ignored.
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Frame layout params are edited in place and centred; any other params type is sized
        // through `ViewUtils.setViewSize` with no gravity change.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.width = width;
            flp.height = height;
            flp.gravity = Gravity.CENTER;
            view.setLayoutParams(flp);
        } else {
            ViewUtils.setViewSize(view, width, height);
        }
    }

    /**
     * 添加居中视图
     */
    protected void addCenteredView(FrameLayout container, View childView) {
        // The child fills the container and is centred, so its visible size follows whatever size
        // the container is later given.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER;
        container.addView(childView, lp);
    }

    /**
     * 注册广告交互
     */
    protected void registerInteraction(Activity act, YFNativeAd nativeAd,
                                       ViewGroup container, Map<View, Integer> clickViewList,
                                       YFNativeAd.AdInteractionListener listener) {
        // With a null activity nothing is registered and the ad's views get no click handling.
        if (act != null) {
            nativeAd.registerViewForInteraction(act, container, clickViewList, listener);
        }
    }

    /**
     * 绑定视频广告
     */
    protected void bindVideoAd(Activity act, YFNativeAd nativeAd, ViewGroup container,
                               FrameLayout mediaViewFrame, Map<View, Integer> clickViewList,
                               YFNativeAd.AdInteractionListener listener) {
        // Only completion is handled: it swaps the player for the subclass's end cover; the other
        // callbacks are empty.
        nativeAd.setVideoPlayListener(new YFNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {}

            @Override
            public void onVideoPlayComplete() {
                showEndCover(nativeAd);
            }

            @Override
            public void onVideoPlayPause() {}

            @Override
            public void onVideoPlayResume() {}

            @Override
            public void onVideoPlayError(int code, int extra) {}
        });

        YFAdVideoPlayConfig config = new YFAdVideoPlayConfig.Builder()
            .videoAutoPlayType(1)
            .videoSoundEnable(false)
            .build();

        Context appContext = act.getApplicationContext();
        // The same application context is later captured by the posted `adaptVideo` call.
        View videoView = nativeAd.getVideoView(appContext, config);
        if (videoView != null) {
            // The view is added only when it has no parent; clearing the frame first leaves it
            // holding just the player, and a view that already has a parent is left where it is,
            // since Android's `addView` rejects a child that already has one.
            if (videoView.getParent() == null) {
                mediaViewFrame.removeAllViews();
                addCenteredView(mediaViewFrame, videoView);
            }
        }

        if (shouldAdaptOnPost()) {
            // May be null when the SDK returned no view; `adaptVideo` then resizes the containers
            // and skips the player's own params.
            final View finalVideoView = videoView;
            mediaViewFrame.post(new Runnable() {
                @Override
                public void run() {
                    adaptVideo(appContext, nativeAd, mediaViewFrame, finalVideoView);
                }
            });
        }

        // 注册视频View可点击
        if (videoView instanceof ViewGroup) {
            // Every descendant of the player is added with value 0 to the caller's map, which is
            // changed in place, so taps inside the player reach the registered listener.
            List<View> allChildView = collectChildViews((ViewGroup) videoView);
            for (View childView : allChildView) {
                clickViewList.put(childView, 0);
            }
        }

        // Registered only after the player's children are in the map, so they are part of the
        // click set.
        nativeAd.registerViewForInteraction(act, container, clickViewList, listener);
    }

    /**
     * 加载封面图
     */
    protected void loadCover(YFNativeAd nativeAd, PaintView coverView) {
        // Default corner radius of 4 dp.
        loadCoverImage(nativeAd, coverView, 4);
    }

    /**
     * 加载封面图（带圆角）
     */
    protected void loadCoverImage(YFNativeAd nativeAd, PaintView coverView, int radiusDp) {
        // The video cover URL is preferred, and the first image in the list is the fallback; when
        // both are absent, `url` stays null and nothing is loaded.
        String url = nativeAd.getVideoCoverImage();
        if (TextUtils.isEmpty(url)) {
            if (!YFListUtils.isEmpty(nativeAd.getImageList())) {
                url = nativeAd.getImageList().get(0);
            }
        }
        if (url != null) {
            // A radius of 0 or below loads the image with square corners.
            if (radiusDp > 0) {
                coverView.setImageUriAndFormat(UriUtils.toUri(url), null)
                    .setRadius(DisplayUtils.dipToPx(radiusDp))
                    .loadImage();
            } else {
                coverView.setImageUriAndFormat(UriUtils.toUri(url), null)
                    .loadImage();
            }
        }
    }

    /**
     * 结束播放并清理视频容器
     */
    public void finishVideoPlayback() {
        // Image ads, and holders that were never bound, are left untouched.
        if (!isVideo || nativeAd == null) {
            return;
        }
        // The flag is set first so that a later `bindAd` reading it takes the cover path instead
        // of starting playback again.
        videoFinished = true;
        showEndCover(nativeAd);
        clearVideoContainer();
    }

    /**
     * 收集ViewGroup的所有子视图
     */
    protected List<View> collectChildViews(ViewGroup rootView) {
        // Breadth-first walk that leaves the root out; for a root with children A (holding C) and
        // B, the result is [A, B, C].
        List<View> allChildView = new ArrayList<>();
        Queue<ViewGroup> queue = new LinkedList<>();
        queue.add(rootView);

        while (!queue.isEmpty()) {
            ViewGroup current = queue.poll();
            for (int i = 0; i < current.getChildCount(); i++) {
                View child = current.getChildAt(i);
                allChildView.add(child);
                if (child instanceof ViewGroup) {
                    queue.offer((ViewGroup) child);
                }
            }
        }
        return allChildView;
    }

    public boolean isVideoAd() {
        return isVideo;
    }

    /**
     * 绑定广告（统一入口）
     */
    protected void bindAd(Activity act, Map<View, Integer> clickViewList,
                          ViewGroup bindContainer, FrameLayout mediaViewFrame,
                          boolean isVideo, YFNativeAd nativeAd,
                          YFNativeAd.AdInteractionListener listener) {
        // Finished video: `adaptVideo` gets a null video view, because no player is created on
        // this path.
        if (isVideo && videoFinished) {
            if (shouldAdaptVideo()) {
                adaptVideo(act.getApplicationContext(), nativeAd, mediaViewFrame, null);
            }
            showEndCover(nativeAd);
            registerInteraction(act, nativeAd, bindContainer, clickViewList, listener);
        } else if (isVideo) {
            bindVideoAd(act, nativeAd, bindContainer, mediaViewFrame, clickViewList, listener);
        } else {
            registerInteraction(act, nativeAd, bindContainer, clickViewList, listener);
        }
    }

    /**
     * 清理视频容器
     */
    public void clearVideoContainer() {
        // Null until a subclass has bound its views.
        if (mediaFrame != null) {
            mediaFrame.removeAllViews();
        }
    }

    /**
     * 计算并应用视频适配尺寸（使用原生视频宽高）
     */
    protected void fitViewToAspect(View view, int availableWidth, int availableHeight, int adWidth, int adHeight) {
        // 视频宽高为0时不处理
        if (adWidth == 0 || adHeight == 0) return;
        // Zero ad sizes leave the view as it was. Ratios are compared as integers scaled by 100;
        // for example, a 300x200 box gives 150 and a 1920x1080 ad gives 177, so the else branch
        // keeps width 300 and sets height to (int)(300 × 1080 / 1920) = 168.
        if (availableHeight == 0) availableHeight = 1; // 防止除零
        // 比较容器与视频的宽高比
        if (availableWidth * 100 / availableHeight > adWidth * 100 / adHeight) {
            // 容器更宽：按高度计算宽度
            availableWidth = (int) (availableHeight * ((double) adWidth / adHeight));
        } else {
            // 容器更窄：按宽度计算高度
            availableHeight = (int) (availableWidth * ((double) adHeight / adWidth));
        }
        // The view is set to the fitted box through `ViewUtils.setViewSize`, whatever its parent.
        ViewUtils.setViewSize(view, availableWidth, availableHeight);
    }
}

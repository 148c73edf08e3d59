/*
 * Wraps a mixed banner ad from the YF ad SDK in a FrameLayout and filters the touches that reach
 * it. loadAd moves a small state machine from NONE or LOAD_FAILED to LOADING and requests the ad.
 * The SDK's onAdSuccess sets LOAD_SUCCESS and calls showLoadedAd, which asks the SDK to show the
 * ad. onAdRenderSuccess then adds the rendered view here or passes a native ad to the caller's
 * render callback. Once the state is SHOW or CLOSE, loadAd does nothing until destroyAd resets it
 * to NONE. dispatchTouchEvent consumes every gesture and replays only a down and up that stayed
 * within the touch slop, so drags never reach the ad.
 */
package com.welvavan.cooperationproducer.pribefen.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribefen.android.core.mixbanner.YFAdMixBannerAd;
import com.pribefen.android.core.nat.YFNativeExpressListener;
import com.pribefen.android.core.render.api.YFNativeAd;
import com.pribefen.android.model.ExpView;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.ScreenUtil;

import java.lang.ref.SoftReference;
import java.util.List;

public class MixBannerAdView extends FrameLayout {
    private static final String TAG = "MixBannerAdView";

    private YFAdMixBannerAd bannerAd;
    /**
     * Changed by loadAd, showLoadedAd, destroyAd and the SDK listener callbacks.
     */
    private AdState adState = AdState.NONE;
    private int slotId;

    /**
     * Held softly so this view does not keep the caller's renderer strongly reachable; once it is
     * cleared, native ads are not rendered.
     */
    private SoftReference<NativeRenderCallback> renderCallbackRef;

    /**
     * Set by loadAd before each new request; the SDK's onAdSuccess calls it without a null check,
     * so it must exist before loadOnly runs, as loadAd ensures.
     */
    private AdSuccessCallback successCallback;

    public interface NativeRenderCallback {
        void onRender(YFNativeAd yfNativeAd);
    }

    public interface AdSuccessCallback {
        void onAdSuccess();
    }

    private enum AdState {
        NONE,
        LOADING,
        LOAD_SUCCESS,
        SHOW,
        LOAD_FAILED,
        CLOSE
    }

    public MixBannerAdView(@NonNull Context context) {
        super(context);
        initAd(context);
    }

    public MixBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAd(context);
    }

    public MixBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAd(context);
    }

    /**
     * Gesture filter state: slop in pixels, a copy of the last down event, a flag set while
     * replaying, and whether the finger has left the slop.
     */
    private int touchSlop;
    private MotionEvent pendingDownEvent;
    private boolean dispatchingReplay;
    private boolean hasMoved;

    private void initAd(Context context) {
        // Scaled touch slop is the distance a finger may move and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bannerAd = new YFAdMixBannerAd(context, new YFNativeExpressListener() {

            @Override
            public void onAdRenderSuccess(List<ExpView> list) {
                // Only the first rendered view in the list is used.
                showAdView(list.get(0));
            }

            @Override
            public void onAdClicked(ExpView expView) {
                Log.d(TAG, "onAdClicked " + slotId);
            }

            @Override
            public void onAdClosed(ExpView expView) {
                Log.d(TAG, "onAdClosed " + slotId);
                adState = AdState.CLOSE;
            }

            @Override
            public void onAdExposure(ExpView expView) {
                adState = AdState.SHOW;
                Log.d(TAG, "onAdExposure " + slotId);
            }

            @Override
            public void onAdRenderFailed(ExpView expView) {
                Log.d(TAG, "onAdRenderFailed " + slotId);
            }

            @Override
            public void onAdFailed(YFAdError yfAdError) {
                Log.d(TAG, "onAdFailed " + slotId);
                adState = AdState.LOAD_FAILED;
            }

            @Override
            public void onAdSuccess() {
                Log.d(TAG, "onAdSuccess " + slotId);
                adState = AdState.LOAD_SUCCESS;
                successCallback.onAdSuccess();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdExposure() {

            }

            @Override
            public void onAdRenderFailed() {
                Log.d(TAG, "onAdRenderFailed " + slotId);
                adState = AdState.LOAD_FAILED;
            }
        });
        // The accepted width is the full screen width converted from pixels to dp, with 0 passed
        // as the height.
        int width = ScreenUtil.getScreenWidth(context);
        int widthDp = ScreenUtil.px2dip(context, width);
        bannerAd.setViewAcceptedSize(widthDp, 0);
        Log.d("TEST", "开始加载");
    }

    private void showAdView(ExpView expView) {
        if (expView.getView() != null) {  // 已有广告视图，直接添加
            // A view that already has a parent is not added again; Android throws when adding a
            // view that already has a parent.
            if (expView.getView().getParent() != null) {
                Log.d("TEST", "ad has add ");
                return;
            }
            // Clearing first keeps at most one ad view in this container.
            removeAllViews();
            addView(expView.getView());
        } else {  // 原生广告交给回调渲染
            YFNativeAd nativeAd = expView.getYFNativeAd();
            if (nativeAd != null) {
                // Native ads are drawn by the caller; if the callback was cleared or never set,
                // nothing is rendered.
                if (renderCallbackRef != null && renderCallbackRef.get() != null) {
                    renderCallbackRef.get().onRender(nativeAd);
                }
            }
        }
    }

    public void showLoadedAd(Activity activity) {
        // Only a loaded ad that has not been shown is shown; setting SHOW first stops a second
        // call from showing it again.
        if (adState == AdState.LOAD_SUCCESS) {
            adState = AdState.SHOW;
            if (bannerAd != null) {
                bannerAd.showAds(activity);
            }
        }
    }

    /**
     * 清理广告视图并销毁广告
     *
     * @param viewHolder ViewHolder
     */
    public void clearAd(BaseAdsViewHolder viewHolder) {
        // Detaches the views, hides this container and destroys the SDK ad, leaving state NONE so
        // a later loadAd starts a new request.
        if (viewHolder != null) {
            viewHolder.clearVideoContainer();
        }
        removeAllViews();
        setVisibility(GONE);
        destroyAd();
    }

    public void destroyAd() {
        // With no ad object, the state is left unchanged.
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
            adState = AdState.NONE;
        }
    }

    public void loadAd(Activity activity, int id, String channelCode, NativeRenderCallback renderCallback) {
        // An ad that was shown or closed stays as it is until destroyAd; repeated calls do not
        // reload it.
        if (adState == AdState.SHOW || adState == AdState.CLOSE) {
            return;
        }
        // The render callback is replaced on every call that passes the guard, including during
        // LOADING, when no other branch runs.
        renderCallbackRef = new SoftReference<NativeRenderCallback>(renderCallback);
        if (adState == AdState.LOAD_SUCCESS) {  // 如果预加载成功，显示
            showLoadedAd(activity);
        } else if (adState == AdState.NONE || adState == AdState.LOAD_FAILED) {  // 正常加载开始
            // The success callback captures this call's activity, so the ad shows in the activity
            // passed to the call that started the load.
            slotId = id;
            successCallback = new AdSuccessCallback() {
                @Override
                public void onAdSuccess() {
                    showLoadedAd(activity);
                }
            };
            adState = AdState.LOADING;
            bannerAd.loadOnly(channelCode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the stored down copy, since no up event will arrive for it after detaching.
        recyclePendingEvent();
        super.onDetachedFromWindow();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Requests to stop intercepting are dropped, so a scrolling parent can still take drags
        // that start on the ad; only clearing the flag is passed on.
        if (!disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Replayed events go straight to normal dispatch instead of being captured again by the
        // filter below.
        if (dispatchingReplay) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any copy left from an unfinished gesture is recycled first; a copy is needed
                // because the system reuses the incoming event object.
                recyclePendingEvent();
                pendingDownEvent = MotionEvent.obtain(ev);
                hasMoved = false;
                // Returning true for the down keeps the rest of the gesture coming to this view,
                // even though no child has seen it yet.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pendingDownEvent != null && !hasMoved) {
                    float dx = ev.getX() - pendingDownEvent.getX();
                    float dy = ev.getY() - pendingDownEvent.getY();
                    // Squared distances avoid a square root: with a slop of 24 px, a move of dx 20
                    // and dy 15 gives 625 > 576 and marks the gesture as moved.
                    if (dx * dx + dy * dy > (float) touchSlop * touchSlop) {
                        hasMoved = true;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is replayed to the children as the stored down followed by this up; a
                // moved gesture never reaches them.
                if (pendingDownEvent != null && !hasMoved) {
                    dispatchReplayedEvents(pendingDownEvent, ev);
                }
                recyclePendingEvent();
                return true;
            case MotionEvent.ACTION_CANCEL:
                recyclePendingEvent();
                return true;
            // Other actions, such as extra pointers, are consumed without effect.
            default:
                return true;
        }
    }

    private void dispatchReplayedEvents(MotionEvent down, MotionEvent up) {
        // Copies are dispatched and recycled here, leaving the stored down and the incoming up to
        // their own owners.
        MotionEvent downCopy = MotionEvent.obtain(down);
        MotionEvent upCopy = MotionEvent.obtain(up);
        // The finally block clears the flag and recycles the copies even if a child throws during
        // dispatch.
        dispatchingReplay = true;
        try {
            super.dispatchTouchEvent(downCopy);
            super.dispatchTouchEvent(upCopy);
        } finally {
            dispatchingReplay = false;
            downCopy.recycle();
            upCopy.recycle();
        }
    }

    private void recyclePendingEvent() {
        if (pendingDownEvent != null) {
            pendingDownEvent.recycle();
            pendingDownEvent = null;
        }
    }
}

/*
 * Runs at most one shop-mall ad session at a time in a process-wide singleton. prepare opens a
 * session by raising sessionId, then sets it up on the main thread, and the ad loads once bindInfo
 * allows the prepare or splash-exposure trigger. Display moves through DisplayState: a resume of a
 * non-splash activity marks the splash as closed, and a ready ad is then shown after
 * showDelayTime, counted from that moment. Main-thread tasks and ad callbacks carry their session
 * id and drop their work once it is stale. onSplashShown must record the splash activity name
 * first, because otherwise no activity counts as past the splash and the ad is never shown.
 */
package com.pribefen.android.core.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pribefen.android.libs.utils.ActivityUtils;
import com.pribefen.android.lifecycle.LifecycleListener;
import com.pribefen.android.lifecycle.LifecycleObserver;
import com.pribefen.android.model.AdTemplateConf;
import com.pribefen.android.model.BindInfo;
import com.pribefen.android.model.ShopMallData;
import com.pribefen.android.model.YFAdError;
import com.pribefen.android.utils.YFLog;
import com.pribefen.android.utils.YFUtil;

import java.lang.ref.WeakReference;

public final class YFShopMallAdsManager implements LifecycleListener {
    private static final String TAG = "YFAdShopMallAds-Mgr";

    /**
     * Normal order is WAITING_TRIGGER, TRIGGERED, SCHEDULED, SHOWN; runScheduledShow falls back to
     * TRIGGERED when it finds no usable activity, and resetSessionResources returns to
     * WAITING_TRIGGER.
     */
    public enum DisplayState {
        WAITING_TRIGGER,
        TRIGGERED,
        SCHEDULED,
        SHOWN
    }

    /**
     * The instance is built when getInstance first touches this class, through JVM class
     * initialization and without explicit locking.
     */
    public static class Holder {
        private static final YFShopMallAdsManager INSTANCE = new YFShopMallAdsManager();

        private Holder() {
        }
    }

    /**
     * Moves ad callbacks onto the main thread and hands them to the manager together with the
     * session id it was created for; if the weak reference is cleared, the callback is dropped.
     */
    public static class ShopMallListener implements YFShopMallListener {
        private final WeakReference<YFShopMallAdsManager> managerReference;
        private final long sessionId;

        public ShopMallListener(YFShopMallAdsManager manager, long sessionId) {
            managerReference = new WeakReference<>(manager);
            this.sessionId = sessionId;
        }

        /**
         * Clicks and exposure are only logged and never reach the manager or the observer.
         */
        @Override
        public void onAdClicked() {
            YFLog.high(TAG + " onAdClicked");
        }

        @Override
        public void onAdClosed() {
            YFUtil.switchMainThread(TAG, () -> dispatchAdClosed());
        }

        @Override
        public void onAdExposure() {
            YFLog.high(TAG + " onAdExposure");
        }

        @Override
        public void onAdFailed(YFAdError adError) {
            YFUtil.switchMainThread(TAG, () -> dispatchAdFailed(adError));
        }

        @Override
        public void onAdRenderFailed() {
            YFUtil.switchMainThread(TAG, () -> dispatchAdRenderFailed());
        }

        @Override
        public void onAdSuccess(ShopMallData shopMallData) {
            YFUtil.switchMainThread(TAG, () -> dispatchAdSuccess(shopMallData));
        }

        /**
         * Only the variant that carries ShopMallData reaches the manager; this no-argument one
         * does nothing.
         */
        @Override
        public void onAdSuccess() {
            ShopMallListenerDefaultsKt.$default$onAdSuccess(this);
        }

        private void dispatchAdClosed() {
            YFShopMallAdsManager manager = managerReference.get();
            if (manager != null) {
                manager.onAdClosed(sessionId);
            }
        }

        private void dispatchAdFailed(YFAdError adError) {
            YFShopMallAdsManager manager = managerReference.get();
            if (manager != null) {
                manager.onAdFailed(sessionId, adError);
            }
        }

        private void dispatchAdRenderFailed() {
            YFShopMallAdsManager manager = managerReference.get();
            if (manager != null) {
                manager.onAdRenderFailed(sessionId);
            }
        }

        private void dispatchAdSuccess(ShopMallData shopMallData) {
            YFShopMallAdsManager manager = managerReference.get();
            if (manager != null) {
                manager.onAdSuccess(sessionId, shopMallData);
            }
        }
    }


    /**
     * Held weakly and compared by identity in isCurrentObserver; finishSession and detachObserver
     * clear it.
     */
    private WeakReference<YFShopMallAdsObserver> observerReference = new WeakReference<>(null);
    private Context applicationContext;
    private BindInfo bindInfo;
    private YFAdShopMallAds shopMallAds;
    /**
     * Starts at 0, and each prepare raises it under the lock, so the first session is 1; finishing
     * a session leaves it unchanged.
     */
    private long sessionId;
    private DisplayState displayState = DisplayState.WAITING_TRIGGER;
    private WeakReference<Activity> displayActivityReference = new WeakReference<>(null);
    private WeakReference<Activity> showingActivityReference = new WeakReference<>(null);
    /**
     * Non-null only while a delayed show is posted, so resetSessionResources can remove it from
     * MAIN_HANDLER.
     */
    private Runnable pendingShowRunnable;
    /**
     * elapsedRealtime at the moment the state became TRIGGERED; showDelayTime is counted from
     * here.
     */
    private long splashClosedTime;
    private String splashActivityName = "";
    private String targetActivityName = "";
    /**
     * Stops double registration, and detachObserver reads it to decide whether lifecycle events
     * can still end the session.
     */
    private boolean lifecycleRegistered;

    private YFShopMallAdsManager() {
    }

    public static YFShopMallAdsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Safe to call from any thread: only the id bump happens here. For example, two quick calls
     * get ids 1 and 2, and the posted task for 1 then fails isCurrentSession and does nothing.
     */
    public void prepare(Context context,
                        BindInfo bindInfo,
                        String targetActivityName,
                        YFShopMallAdsObserver observer) {
        // A null context leaves appContext null, and startSessionOnMain then keeps the session
        // idle.
        Context appContext = context == null ? null : context.getApplicationContext();
        long currentSessionId;
        String safeTargetActivityName;
        synchronized (this) {
            // 每次 prepare 都开启新会话，异步任务只允许处理自己所属的会话。
            currentSessionId = ++sessionId;
            safeTargetActivityName = targetActivityName == null ? "" : targetActivityName;
        }
        YFUtil.switchMainThread(TAG, () -> startSessionOnMain(currentSessionId, appContext, bindInfo,
                safeTargetActivityName, observer));
    }

    private void startSessionOnMain(long currentSessionId,
                                    Context appContext,
                                    BindInfo bindInfo,
                                    String targetActivityName,
                                    YFShopMallAdsObserver observer) {
        if (!isCurrentSession(currentSessionId)) {
            return;
        }
        // 新 prepare 先释放旧会话。
        resetSessionResources();
        observerReference = new WeakReference<>(observer);
        applicationContext = appContext;
        this.bindInfo = bindInfo;
        this.targetActivityName = targetActivityName;
        YFLog.high(TAG + " prepare " + this.bindInfo);
        // With no union ads or no context the observer is still stored, but no lifecycle listener
        // is registered and no load starts.
        if (!hasUnionAds() || applicationContext == null) {
            return;
        }
        registerLifecycleListener();
        // Request type 1 here and type 2 on splash exposure; bindInfo.isReqReady decides which of
        // these triggers may start the load.
        checkStartLoad(1, "splash request");
    }

    public void onSplashExposure(YFShopMallAdsObserver observer) {
        YFUtil.switchMainThread(TAG, () -> startLoadOnSplashExposure(observer));
    }

    public void onSplashShown(YFShopMallAdsObserver observer, Activity activity) {
        YFUtil.switchMainThread(TAG, () -> recordSplashActivity(observer, activity));
    }

    /**
     * True only when the observer is the current one and the bind info has union ads.
     */
    public boolean hasBinding(YFShopMallAdsObserver observer) {
        return isCurrentObserver(observer) && hasUnionAds();
    }

    public void detachObserver(YFShopMallAdsObserver observer) {
        long releaseSessionId = -1;
        synchronized (this) {
            // Only the current observer may detach; any other observer is ignored.
            if (observerReference.get() != observer) {
                return;
            }
            // 未注册生命周期监听且尚未展示时，由 observer 解绑释放孤儿会话。
            observerReference.clear();
            // Without a lifecycle listener, no activity event will end this session, so it is
            // released here; a shown ad is left for its close or destroy path.
            if (!lifecycleRegistered && displayState != DisplayState.SHOWN) {
                releaseSessionId = sessionId;
            }
        }
        // -1 means nothing needs releasing; real session ids are never negative.
        if (releaseSessionId >= 0) {
            long currentSessionId = releaseSessionId;
            YFUtil.switchMainThread(TAG, () -> releaseOrphanSession(currentSessionId));
        }
    }

    private void startLoadOnSplashExposure(YFShopMallAdsObserver observer) {
        if (!isCurrentObserver(observer)) {
            return;
        }
        // 开屏广告曝光时尝试开始加载。
        checkStartLoad(2, "splash exposure");
    }

    private void recordSplashActivity(YFShopMallAdsObserver observer, Activity activity) {
        if (!isCurrentObserver(observer) || !hasUnionAds()) {
            return;
        }
        displayActivityReference = new WeakReference<>(activity);
        // A non-empty splashActivityName is required before isSplashClosedActivity can return
        // true.
        splashActivityName = activity == null ? "" : activity.getLocalClassName();
    }

    private void checkStartLoad(int requestType, String trigger) {
        // The shopMallAds check means the ad loads once per session, from whichever trigger first
        // passes isReqReady.
        if (!hasUnionAds() || shopMallAds != null
                || !bindInfo.isReqReady(requestType) || applicationContext == null) {
            return;
        }
        long currentSessionId = sessionId;
        YFLog.high(TAG + " start load from " + trigger + "|" + bindInfo);
        shopMallAds = new YFAdShopMallAds(applicationContext, false,
                new ShopMallListener(this, currentSessionId));
        // Only loads; showAds is called later from runScheduledShow.
        shopMallAds.loadOnly(bindInfo.getAdId());
    }

    @Override
    public void onBackToForeground() {
    }

    @Override
    public void onBackToBackground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    /**
     * Also runs in TRIGGERED so that a show that could not run can be rescheduled; in SCHEDULED it
     * only refreshes the display activity, because checkShopMallShow then returns early.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (!isActivityAvailable(activity) || !hasUnionAds()
                || displayState == DisplayState.SHOWN) {
            return;
        }
        if (displayState == DisplayState.WAITING_TRIGGER) {
            if (!isSplashClosedActivity(activity)) {
                return;
            }
            // 目标 Activity 首次 onResume 表示开屏已经结束。
            displayState = DisplayState.TRIGGERED;
            splashClosedTime = SystemClock.elapsedRealtime();
            YFLog.high(TAG + " detect splash closed by activity " + activity.getLocalClassName());
        }
        displayActivityReference = new WeakReference<>(activity);
        checkShopMallShow("activity resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Losing the showing activity ends the session and clears the observer without sending it a
     * callback.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (displayActivityReference.get() == activity) {
            displayActivityReference.clear();
        }
        if (showingActivityReference.get() == activity) {
            // 展示页销毁时主动释放会话。
            YFLog.debug(TAG + " release for destroyed activity " + activity.getLocalClassName());
            finishSession();
        }
    }

    /**
     * Called both on resume and on load success, so whichever of the two comes last schedules the
     * show; both the TRIGGERED state and a ready ad are required.
     */
    private void checkShopMallShow(String trigger) {
        if (!hasUnionAds() || !bindInfo.isShowReady(1)
                || displayState != DisplayState.TRIGGERED || !isShopMallReady()) {
            return;
        }
        long elapsedTime = SystemClock.elapsedRealtime() - splashClosedTime;
        // Example: a showDelayTime of 3000 with 1200 ms elapsed waits 1800 ms; with 5000 ms
        // elapsed, max gives 0 and the show is posted at once.
        long waitTime = Math.max(0, bindInfo.getShowDelayTime() - elapsedTime);
        long currentSessionId = sessionId;
        // Setting SCHEDULED before posting stops a second call from scheduling another show.
        displayState = DisplayState.SCHEDULED;
        // 展示延迟从开屏关闭开始计算，此处要扣掉已经等待的时间。
        pendingShowRunnable = () -> runScheduledShow(currentSessionId, trigger);
        YFLog.high(TAG + " schedule show from " + trigger + " delay:" + waitTime);
        YFUtil.MAIN_HANDLER.postDelayed(pendingShowRunnable, waitTime);
    }

    private void runScheduledShow(long currentSessionId, String trigger) {
        pendingShowRunnable = null;
        // Stops if prepare started a newer session, if the ad was destroyed, or if the state
        // changed during the delay.
        if (!isActiveSession(currentSessionId)
                || displayState != DisplayState.SCHEDULED) {
            return;
        }
        // Falls back to TRIGGERED first, so every early return below leaves room for the next
        // resume to reschedule.
        displayState = DisplayState.TRIGGERED;
        // Prefers the top activity and otherwise uses the last resumed or splash activity.
        Activity activity = ActivityUtils.getTopActivity();
        if (!isActivityAvailable(activity)) {
            activity = displayActivityReference.get();
            YFLog.debug(TAG + " top activity is null, use display activity " + activity);
        }
        if (!isActivityAvailable(activity)) {
            YFLog.error(TAG + " show activity is unavailable, from " + trigger);
            return;
        }
        // Still on the splash page, or on a page that does not qualify, so the show waits for a
        // later resume.
        if (!isSplashClosedActivity(activity)) {
            YFLog.debug(TAG + " wait available activity, current:" + activity.getLocalClassName());
            return;
        }
        displayState = DisplayState.SHOWN;
        showingActivityReference = new WeakReference<>(activity);
        YFLog.high(TAG + " show from " + trigger + "|" + activity.getLocalClassName());
        shopMallAds.showAds(activity);
    }

    /**
     * Tells the observer first, then tries to show; if the splash has not closed yet, the later
     * resume does the scheduling.
     */
    private void onAdSuccess(long currentSessionId, ShopMallData shopMallData) {
        if (!isActiveSession(currentSessionId)) {
            return;
        }
        YFShopMallAdsObserver observer = observerReference.get();
        if (observer != null) {
            observer.onShopMallAdSuccess(shopMallData);
        }
        checkShopMallShow("shop mall success");
    }

    private void onAdFailed(long currentSessionId, YFAdError adError) {
        if (!isActiveSession(currentSessionId)) {
            return;
        }
        YFShopMallAdsObserver observer = observerReference.get();
        if (observer != null) {
            observer.onShopMallAdFailed(adError);
        }
        // Failure ends the session; the observer is told before finishSession clears it.
        finishSession();
    }

    private void onAdRenderFailed(long currentSessionId) {
        if (!isActiveSession(currentSessionId)) {
            return;
        }
        YFShopMallAdsObserver observer = observerReference.get();
        if (observer != null) {
            observer.onShopMallAdRenderFailed();
        }
        finishSession();
    }

    private void onAdClosed(long currentSessionId) {
        if (!isActiveSession(currentSessionId)) {
            return;
        }
        YFShopMallAdsObserver observer = observerReference.get();
        if (observer != null) {
            observer.onShopMallAdClosed();
        }
        finishSession();
    }

    private void registerLifecycleListener() {
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            LifecycleObserver.getInstance().registerLifecycleListener(this);
        }
    }

    private void unregisterLifecycleListener() {
        if (lifecycleRegistered) {
            lifecycleRegistered = false;
            LifecycleObserver.getInstance().unRegisterLifecycleListener(this);
        }
    }

    /**
     * sessionId is not changed, but shopMallAds becomes null, so late callbacks for this session
     * fail isActiveSession.
     */
    private void finishSession() {
        resetSessionResources();
        observerReference.clear();
    }

    /**
     * Releases only if no newer prepare ran, no observer is attached, and the splash has not yet
     * been detected as closed.
     */
    private void releaseOrphanSession(long currentSessionId) {
        if (!isCurrentSession(currentSessionId)) {
            return;
        }
        if (observerReference.get() != null) {
            return;
        }
        if (displayState != DisplayState.WAITING_TRIGGER) {
            return;
        }
        finishSession();
    }

    private void resetSessionResources() {
        unregisterLifecycleListener();
        if (pendingShowRunnable != null) {
            YFUtil.MAIN_HANDLER.removeCallbacks(pendingShowRunnable);
            pendingShowRunnable = null;
        }
        // The field is cleared before destroy, so any callback that arrives afterwards fails
        // isActiveSession.
        YFAdShopMallAds ads = shopMallAds;
        shopMallAds = null;
        if (ads != null) {
            ads.destroy();
        }
        applicationContext = null;
        bindInfo = null;
        displayActivityReference.clear();
        showingActivityReference.clear();
        splashActivityName = "";
        targetActivityName = "";
        displayState = DisplayState.WAITING_TRIGGER;
        // Leaves sessionId and observerReference alone; callers set or clear the observer
        // themselves.
        splashClosedTime = 0;
    }

    /**
     * Synchronized because prepare raises sessionId from any thread.
     */
    private synchronized boolean isCurrentSession(long currentSessionId) {
        return sessionId == currentSessionId;
    }

    /**
     * A session is active only while its ad object exists, so this is false between finishSession
     * and the next load.
     */
    private boolean isActiveSession(long currentSessionId) {
        return isCurrentSession(currentSessionId) && shopMallAds != null;
    }

    private synchronized boolean isCurrentObserver(YFShopMallAdsObserver observer) {
        return observer != null && observerReference.get() == observer;
    }

    private boolean hasUnionAds() {
        return bindInfo != null && bindInfo.hasUnionAds();
    }

    private boolean isShopMallReady() {
        return shopMallAds != null && shopMallAds.isReady();
    }

    private boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Example: with splash "ui.SplashActivity" and target "MainActivity", "ui.MainActivity"
     * matches and "ui.SplashActivity" does not; with no target set, any non-splash activity
     * outside the AdTemplateConf white list matches.
     */
    private boolean isSplashClosedActivity(Activity activity) {
        if (activity == null || TextUtils.isEmpty(splashActivityName)) {
            return false;
        }
        String activityName = activity.getLocalClassName();
        if (splashActivityName.equals(activityName)) {
            return false;
        }
        if (!TextUtils.isEmpty(targetActivityName)) {
            return activityName.endsWith(targetActivityName);
        }
        return !AdTemplateConf.isInWhiteList(activityName);
    }
}

/*
 * Shows one rewarded video ad in its own screen and reports back whether the user earned the
 * reward. onCreate reads the JSON config in groMoreExtra, from the launch extras or the "data"
 * query parameter of a data URI. It turns that into ReceiveAdsConfigInfo to pick a channel and ad
 * code id, then starts either CsjRewardLoader or YfanRewardLoader. Those loaders' callbacks set
 * the shared rewarded flag and end the screen through sendRewardResult or finishWithError. Both of
 * those share the resultSent guard, so only the first outcome is reported. finish() then packs the
 * activity result and, for game launches, posts an event.
 */
package com.welvavan.ui.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.welvavan.AppBuildConfig;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.csjads.CsjAdManager;
import com.welvavan.cooperationproducer.data.HlxAdsRewardResp;
import com.welvavan.cooperationproducer.pribefen.AdManager;
import com.welvavan.cooperationproducer.pribefen.base.SoftValueHolder;
import com.welvavan.cooperationproducer.pribefen.controller.HotLaunchController;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.base.FixSystemBugActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ToastUtil;
import com.pribefen.android.core.reward.YFAdRewardAds;
import com.pribefen.android.core.reward.YFRewardServerCallBackInf;
import com.pribefen.android.core.reward.YFRewardVideoListener;
import com.pribefen.android.model.YFAdError;

public class CsjMediationRewardActivity extends FixSystemBugActivity {
    private static final String LOG_TAG = "CsjMediationReward";

    /**返回Intent数据Extra的Key值，可以在startActivityForResult的回调中从{@code data.getStringExtra(CsjMediationRewardActivity.EXTRA_RESPONSE_RESULT)}
     * 获取请求时传入的扩展数据*/
    public static final String EXTRA_RESPONSE_RESULT = "RESPONSE_ADS_RESULT_EXTRA";
    /**返回Intent数据Extra的Key值，从{@code data.getStringExtra(CsjMediationRewardActivity.EXTRA_RESPONSE_ERROR_CODE)}
     * 获取错误code*/
    public static final String EXTRA_RESPONSE_ERROR_CODE = "RESPONSE_ADS_ERROR_CODE";
    /**返回Intent数据Extra的Key值，从{@code data.getStringExtra(CsjMediationRewardActivity.EXTRA_RESPONSE_ERROR_MSG)}
     * 获取错误信息*/
    public static final String EXTRA_RESPONSE_ERROR_MSG = "RESPONSE_ADS_ERROR_MSG";

    /**看广告Intent启动的requestCode*/
    public static final int REQUEST_CODE = 11;

    /**请求Intent数据，广告配置及reward的扩展字段，作为{@link #EXTRA_RESPONSE_RESULT}返回值*/
    protected static final String EXTRA_GRO_MORE = "PARAM_GRO_MORE_EXTRA";
    /**
     * Set only by startForReward; finish() posts its event only when both the game info and the
     * unique tag arrived.
     */
    protected static final String EXTRA_GAME_INFO = "PARAM_GAME_INFO";
    protected static final String EXTRA_UNIQUE_TAG = "PARAM_UNIQUE_TAG";

    /**是否已经处理过结果*/
    private boolean resultSent = false;
    /**是否已经完成了奖励*/
    private boolean rewarded = false;
    /**
     * Tracks only whether the last lifecycle step was a pause or a resume, so onResume can tell a
     * return from a pause apart from the first start.
     */
    private ActivityLifecycleStatus lifecycleStatus = ActivityLifecycleStatus.DEFAULT;
    /**
     * errorCode and errorMsg change only in finishWithError. A screen that ends without an error
     * reports the defaults, so the caller sees error code "-1" with an empty message.
     */
    private int errorCode = -1;
    private String errorMsg = "";

    /**
     * appId, action and host come from the launch data URI. A non-empty appId switches result
     * reporting to the dispatchResult reply, and host and action are echoed into that reply URI.
     */
    private String appId;
    private String action;
    private String host;
    private GameInfo gameInfo;
    private String uniqueTag;
    /**
     * Chosen from the tool or floor code id in the config; when empty, each loader falls back to
     * its own default slot id.
     */
    private String adsCodeId;
    /**
     * Raw config JSON, sent back unchanged under EXTRA_RESPONSE_RESULT whether or not the reward
     * was earned.
     */
    private String groMoreExtra;

    private CsjRewardLoader csjLoader;
    private YfanRewardLoader yfanLoader;

    private TextView tipView;

    /**
     * Drives the Csj channel: loadAd makes sure the SDK is initialised, requestAd loads with
     * loadListener, and a successful load shows the ad at once. The listeners write the activity's
     * rewarded flag and call its result methods directly.
     */
    public static class CsjRewardLoader {
        private CsjMediationRewardActivity activity;
        private TTRewardVideoAd rewardVideoAd;

        private TTAdNative.RewardVideoAdListener loadListener; // 广告加载监听器
        private TTRewardVideoAd.RewardAdInteractionListener interactionListener; // 广告交互监听器

        public CsjRewardLoader(CsjMediationRewardActivity activity) {
            this.activity = activity;
        }

        /**
         * Uses the configured code id when it is non-empty, otherwise CsjAdManager.getFeedAdId().
         */
        private String resolveCodeId() {
            return CollectionUtils.isNotEmptyString(activity.adsCodeId) ? activity.adsCodeId : CsjAdManager.getFeedAdId();
        }

        /**
         * Runs inside requestAd just before loadRewardVideoAd, because that call takes
         * loadListener and showAd later attaches interactionListener.
         */
        private void createListeners() {
            loadListener = new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Logger.info(LOG_TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                    // A load error ends the screen; finishWithError does nothing if a result was
                    // already reported.
                    activity.finishWithError(code, message);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Logger.info(LOG_TAG, "reward load success");
                    rewardVideoAd = ad;
                    // The ad is shown as soon as it loads, without waiting for the cached
                    // callbacks.
                    showAd();
                }

                @Override
                public void onRewardVideoCached() {
                    Logger.info(LOG_TAG, "reward cached success");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Logger.info(LOG_TAG, "reward cached success 2");
                    // Only swaps the held ad reference, so destroyMediation acts on the latest ad
                    // object; showing was already started on load.
                    rewardVideoAd = ad;
                }
            };

            interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClose() {
                    Logger.info(LOG_TAG, "reward close");
                    // Closing reports whatever rewarded holds at that moment, so an ad closed
                    // before onRewardArrived reports no reward.
                    activity.sendRewardResult();
                }

                @Override
                public void onAdShow() {
                    Logger.info(LOG_TAG, "reward show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Logger.info(LOG_TAG, "reward click");
                }

                @Override
                public void onSkippedVideo() {
                    Logger.info(LOG_TAG, "reward onSkippedVideo");
                }

                @Override
                public void onVideoComplete() {
                    Logger.info(LOG_TAG, "reward onVideoComplete");
                }

                @Override
                public void onVideoError() {
                    Logger.info(LOG_TAG, "reward onVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                           String rewardName, int code, String msg) {
                    Logger.info(LOG_TAG, "reward onRewardVerify");
                }

                //奖励到达，标记为已获得奖励
                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    Logger.info(LOG_TAG, "reward onRewardArrived extraInfo " + extraInfo);
                    // Only a valid arrival sets rewarded. onRewardVerify only logs, so this
                    // callback alone decides the reward on the Csj channel.
                    if (isRewardValid) {
                        activity.rewarded = true;
                    }
                }
            };
        }

        /**
         * Called from onDestroy; skipped when no ad loaded or it has no mediation manager.
         */
        private void destroyMediation() {
            if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
                rewardVideoAd.getMediationManager().destroy();
            }
        }

        private void showAd() {
            if (rewardVideoAd == null) {
                Logger.info(LOG_TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
                return;
            }
            // The interaction listener must be set before showing, or the close and reward
            // callbacks would not reach the activity.
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            rewardVideoAd.showRewardVideoAd(activity);
        }

        /**
         * Three cases: SDK not yet initialised (initialise, then request on success or fail the
         * screen), initialised successfully (request now), or initialised with a failure (fail
         * with the stored init error message and code -1).
         */
        public void loadAd() {
            if (!CsjAdManager.getInstance().isInitialized()) {
                CsjAdManager.getInstance().initWithCallback(activity.getApplication(), new TTAdSdk.Callback() {
                    @Override
                    public void fail(int code, String msg) {
                        activity.finishWithError(code, msg);
                    }

                    @Override
                    public void success() {
                        requestAd();
                    }
                });
            } else if (CsjAdManager.getInstance().isInitSuccess()) {
                requestAd();
            } else {
                activity.finishWithError(-1, CsjAdManager.getInstance().getInitErrorMessage());
                Logger.info(LOG_TAG, "error info " + CsjAdManager.getInstance().getInitErrorMessage());
            }
        }

        public void requestAd() {
            // A null config becomes an empty string and is passed to mediation under the
            // "gromoreExtra" key.
            final String ext = null != activity.groMoreExtra ? new String(activity.groMoreExtra) : "";
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(resolveCodeId())
                    .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("gromoreExtra", ext)
                            .build())
                    .build();

            TTAdNative adNativeLoader = CsjAdManager.getAdManager().createAdNative(activity);
            createListeners();
            // If no loader is created, nothing loads and no callback ends the screen; it stays
            // open until back is pressed or it is resumed after a pause.
            if (adNativeLoader != null) {
                adNativeLoader.loadRewardVideoAd(adSlot, loadListener);
            }
        }
    }

    /**
     * Callback target for the Yfan SDK. It reaches its loader through get(), and every callback
     * checks get() for null before touching the loader or activity.
     */
    protected static class YfanRewardListener extends SoftValueHolder<YfanRewardLoader>
            implements YFRewardVideoListener {

        public YfanRewardListener(YfanRewardLoader value) {
            super(value);
        }

        @Override
        public void onVideoCached() {
            // Loading uses loadOnly, so the ad is shown only from this cache callback.
            if (get() != null) {
                get().logEvent("缓存成功 ");
                get().showAds();
            } else {
                Logger.info("[YfanRewardAds]", "onVideoCached get() is null");
            }
        }

        @Override
        public void onVideoCacheFailed() {
            if (get() != null) {
                get().logEvent("缓存失败 ");
                get().activity.finishWithError(-1, "缓存失败 ");
            }
        }

        @Override
        public void onVideoComplete() {
            if (get() != null) {
                get().logEvent("播放完成 ");
            }
        }

        @Override
        public void onAdFailed(YFAdError yfAdError) {
            if (get() != null) {
                get().logEvent("加载失败");
                // The SDK error code is a string; a non-numeric value such as "abc" fails to
                // parse, and the reply uses -1 instead.
                int code = -1;
                try {
                    code = Integer.parseInt(yfAdError.code);
                } catch (Exception ignore) {}
                get().activity.finishWithError(code, yfAdError.msg);
            }
        }

        @Override
        public void onAdClicked() {
            if (get() != null) {
                get().logEvent("广告点击");
            }
        }

        @Override
        public void onVideoSkip() {
            if (get() != null) {
                get().logEvent("onVideoSkip ");
                // A skip fails the screen only while it is resumed; a skip seen while paused is
                // left to onResume, which reports the result when the screen returns.
                if (get().activity.isLifecycleResumed()) {
                    get().activity.finishWithError(-1, "跳过视频");
                }
            }
        }

        @Override
        public void onAdClosed() {
            // Closing reports the current rewarded flag, like the Csj close callback.
            if (get() != null) {
                get().logEvent("广告关闭");
                get().activity.sendRewardResult();
            }
        }

        @Override
        public void onAdExposure() {
            if (get() != null) {
                get().logEvent("曝光成功" + "-RequestId:" + get().rewardAds.getRequestId());
            }
        }

        @Override
        public void onAdSuccess() {
            if (get() != null) {
                get().logEvent("填充成功");
            }
        }

        @Override
        public void onAdRenderFailed() {
            if (get() != null) {
                get().logEvent("渲染失败");
                get().activity.finishWithError(-1, "渲染失败");
            }
        }

        @Override
        public void onRewardServerInf(YFRewardServerCallBackInf inf) {
            // The reward is granted only from this server callback; a null info object grants
            // nothing.
            if (get() != null && inf != null) {
                get().onRewardGranted(inf.rewardInf);
            }
        }
    }

    /**
     * Drives the Yfan channel: loadAds creates the SDK object and loads without showing, the
     * listener shows it once cached, and destroyAds releases it from onDestroy.
     */
    public static class YfanRewardLoader {
        private CsjMediationRewardActivity activity;
        private YFAdRewardAds rewardAds;

        public YfanRewardLoader(CsjMediationRewardActivity activity) {
            this.activity = activity;
        }

        private void destroyAds() {
            if (rewardAds != null) {
                rewardAds.destroy();
                rewardAds = null;
            }
        }

        private String resolveCodeId() {
            // Uses the configured code id when it is non-empty, otherwise AdManager.splashSlotId.
            return CollectionUtils.isNotEmptyString(activity.adsCodeId) ? activity.adsCodeId : AdManager.splashSlotId;
        }

        private void logEvent(String event) {
            Logger.info("[YfanRewardAds]", event);
        }

        private void onRewardGranted(YFRewardServerCallBackInf.RewardInf inf) {
            logEvent("reward type = " + inf.type + " , " + inf.appExtra);
            activity.rewarded = true;
        }

        private void showAds() {
            if (rewardAds != null) {
                rewardAds.showAds(activity);
            }
        }

        /**
         * The user id is the device OAID, or a generated id when that is empty. It is passed both
         * as the SDK user id and as the "extraUserId" app extra, next to the config JSON under
         * "gromoreExtra".
         */
        private void loadAds() {
            String userId = DeviceNumberManager.getInstance().getOaid();
            if (CollectionUtils.isEmptyString(userId)) {
                userId = DeviceUtils.generateUserId();
            }
            rewardAds = new YFAdRewardAds(activity, new YfanRewardListener(this), userId);
            rewardAds.setAppExtra("gromoreExtra", CollectionUtils.nullToEmptyString(activity.groMoreExtra));
            rewardAds.setAppExtra("extraUserId", userId);
            final String codeId = resolveCodeId();
            rewardAds.loadOnly(codeId);
        }
    }

    /**
     * Only ON_PAUSE and ON_RESUME are ever assigned by the shown code; DEFAULT holds until the
     * first resume.
     */
    private enum ActivityLifecycleStatus {
        DEFAULT, ON_CREATE, ON_RESUME, ON_PAUSE;
    }

    /**
     * Attaches the stored receive-ads config JSON and the game data, so the result comes back to
     * onActivityResult with REQUEST_CODE and also as the game event from finish().
     */
    public static void startForReward(Activity activity, @NonNull GameInfo gameInfo, @NonNull  String uniqueTag) {
        Intent intent = new Intent(activity, CsjMediationRewardActivity.class);
        intent.putExtra(EXTRA_GAME_INFO, gameInfo);
        intent.putExtra(EXTRA_UNIQUE_TAG, uniqueTag);
        String receiveAdsJson = UserDataManager.getInstance().getReceiveAdsConfigJson();
        intent.putExtra(EXTRA_GRO_MORE, receiveAdsJson);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes only the config JSON; with no game info or tag, finish() posts no event.
     */
    public static void startForGroMore(Activity activity, @NonNull String groMoreExtra) {
        Intent intent = new Intent(activity, CsjMediationRewardActivity.class);
        intent.putExtra(EXTRA_GRO_MORE, groMoreExtra);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Every exit goes through here, so the activity result is set on all paths. RESULT_OK carries
     * only the config, while RESULT_CANCELED adds the error code as a string and the error
     * message.
     */
    @Override
    public void finish() {
        Intent result = new Intent();
        if (rewarded) {
            result.putExtra(EXTRA_RESPONSE_RESULT, groMoreExtra);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(EXTRA_RESPONSE_RESULT, groMoreExtra);
            result.putExtra(EXTRA_RESPONSE_ERROR_CODE, String.valueOf(errorCode));
            result.putExtra(EXTRA_RESPONSE_ERROR_MSG, errorMsg);
            setResult(RESULT_CANCELED, result);
        }

        if (gameInfo != null && uniqueTag != null) {
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 20788, uniqueTag, rewarded, gameInfo);
        }

        // 调用父类方法，完成Activity的实际关闭
        super.finish();

        // 设置过渡动画
        overridePendingTransition(R.anim.swipeback_slide_no, R.anim.swipeback_slide_right_out);
    }

    /**
     * Back does not call super; it reports the result once through sendRewardResult. After a
     * result has been sent, further back presses do nothing.
     */
    @Override
    public void onBackPressed() {
        sendRewardResult();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks an ad as showing for the hot-launch controller; onDestroy resets it to false.
        HotLaunchController.getInstance().setAdReady(true);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // On Android 9 and later the layout may extend into the short-edge display cutout.
        if (DeviceUtils.isAtLeastAndroid9()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.activity_csj_mediation_reward);

        tipView = findViewById(R.id.tv_back_tip);
        // The back tip view becomes visible 6000 ms after creation.
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.VISIBLE);
            }
        }, 6000);

        Intent intent = getIntent();
        groMoreExtra = intent.getStringExtra(EXTRA_GRO_MORE);
        gameInfo = intent.getParcelableExtra(EXTRA_GAME_INFO);
        uniqueTag = intent.getStringExtra(EXTRA_UNIQUE_TAG);

        // A data URI with an appid query parameter means an external caller. Its host and action
        // are kept for the reply, and the "data" parameter replaces any config from the extras.
        if (intent.getData() != null) {
            appId = intent.getData().getQueryParameter("appid");
            if (CollectionUtils.isNotEmptyString(appId)) {
                action = intent.getData().getQueryParameter("action");
                host = intent.getData().getHost();
                // Without privacy agreement, the caller is answered with code 1005 and the screen
                // closes before any ad work; resultSent stays false here.
                if (!AppSettings.getInstance().isAgreed()) {
                    String tag = HTApplication.getAppName();
                    String msg = "未同意"+tag+"隐私政策,请重启"+tag;
                    dispatchResult(new HlxAdsRewardResp(1005, msg));
                    finish();
                    return;
                }
                groMoreExtra = intent.getData().getQueryParameter("data");
            }
        }
        boolean isUserCsjChannel = false;
        ReceiveAdsConfigInfo configInfo = null;
        // Any parse failure, including a null result, is swallowed. isUserCsjChannel then stays
        // false and adsCodeId stays unset, so the Yfan path runs with its default slot id.
        if(CollectionUtils.isNotEmptyString(groMoreExtra)) {
            try {
                configInfo = Json.fromJson(groMoreExtra, ReceiveAdsConfigInfo.class);
                // The build type picks which pair of config fields applies: value 2 reads the tool
                // channel and code id, any other value reads the floor ones.
                if (AppBuildConfig.buildType == 2) {
                    isUserCsjChannel = configInfo.toolRewardChannelIsCsj();
                    adsCodeId = configInfo.toolCodeId;
                } else {
                    isUserCsjChannel = configInfo.floorRewardChannelIsCsj();
                    adsCodeId = configInfo.floorCodeId;
                }
                Logger.info(LOG_TAG, "isUserCsjChannel " + isUserCsjChannel + ", mAdsCodeId " + adsCodeId);
            } catch (Exception e) {}
        }
        Logger.info(LOG_TAG, "mRewardExtraInfoJson " + groMoreExtra);

        if (isUserCsjChannel) {
            //使用穿山甲的channel模式
            csjLoader = new CsjRewardLoader(this);
            csjLoader.loadAd();
        }
        else{
            yfanLoader = new YfanRewardLoader(this);
            // Yfan's AdManager is initialised here on demand; if it still reports no success, the
            // screen ends with an error instead of loading.
            if(!AdManager.getInstance().isInitialized()) {
                AdManager.getInstance().init2(AppContext.getInstance().getAppContext());
            }
            if(AdManager.getInstance().isInitSucceeded()){
                yfanLoader.loadAds();
            }else{
                finishWithError(-1,"手机不支持看广告！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever loader was created.
        HotLaunchController.getInstance().setAdReady(false);
        if (csjLoader != null) {
            csjLoader.destroyMediation();
        }
        if(yfanLoader!=null){
            yfanLoader.destroyAds();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.lifecycleStatus = ActivityLifecycleStatus.ON_PAUSE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume that follows a pause reports the result at once, so coming back to this screen
        // after it was covered ends it with the current rewarded value.
        if (ActivityLifecycleStatus.ON_PAUSE == this.lifecycleStatus) {
            Logger.info("[YfanRewardAds]", "re onResume");
            sendRewardResult();
        }
        this.lifecycleStatus = ActivityLifecycleStatus.ON_RESUME;
    }

    private boolean isLifecycleResumed() {
        return ActivityLifecycleStatus.ON_RESUME == this.lifecycleStatus;
    }

    /**
     * Reports once. For an external caller, the reply is code 0 if rewarded, the stored error if
     * errorMsg is non-empty, else 1009. For example, an external caller whose ad closed before a
     * reward arrived gets 1009 with the not-finished message. It always finishes afterwards.
     */
    private void sendRewardResult() {
        if (resultSent) {return;}
        resultSent = true;

        if (hasAppId()) {
            HlxAdsRewardResp resp;
            if (rewarded) {
                resp = new HlxAdsRewardResp(0, "领取成功");
            }
            else if (CollectionUtils.isNotEmptyString(errorMsg)) {
                resp = new HlxAdsRewardResp(errorCode, errorMsg);
            }
            else {
                resp = new HlxAdsRewardResp(1009, "未看完广告");
            }
            dispatchResult(resp);
        }
        finish();
    }

    /**
     * Shares the resultSent guard with sendRewardResult, so whichever runs first decides the
     * outcome. Without an appId the message is shown as a toast instead of being sent back.
     */
    private void finishWithError(int code, String message) {
        if (resultSent) {return;}
        resultSent = true;

        errorCode = code;
        errorMsg = message;
        Logger.info(LOG_TAG, "adsLoadError " + message);
        if (hasAppId()) {
            dispatchResult(new HlxAdsRewardResp(code, message));
        }
        else {
            ToastUtil.showShortWithContext(this, message);
        }
        finish();
    }

    private boolean hasAppId() {
        return CollectionUtils.isNotEmptyString(appId);
    }

    private void dispatchResult(@NonNull HlxAdsRewardResp resp) {
        try {
            // The reply is an ACTION_VIEW intent on a URI built from host, appid and action, with
            // the JSON response in the "hlxInteractResp" extra; any start failure is ignored.
            Uri uri = Uri.parse("hlxcommoninteract://" + host + "?appid=" + appId + "&type=" + action);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("hlxInteractResp", Json.toJson(resp));
            startActivity(intent);
        } catch (Exception ignore) {}
    }
}

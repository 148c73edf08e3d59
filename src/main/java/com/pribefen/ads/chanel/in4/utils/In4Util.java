/*
 * Initialises the UMTSDK ad SDK for one app id and reports the outcome to callers through the
 * queue helpers inherited from InitUtils. initSDK first rejects a missing bean or empty app id,
 * then returns early if the shared state says this app id is already initialised or queued.
 * Otherwise it reads eight permission flags from the YFAdsConfig, builds a privacy config and
 * extra map from them, and then starts the asynchronous init. Start, fail and success reports go
 * out only when a supplier is given.
 */
package com.pribefen.ads.chanel.in4.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantedex.UMTSDK;
import com.lantedex.api.init.UMTInitCallBack;
import com.lantedex.api.init.UMTInitConfig;
import com.lantedex.api.init.UMTPrivacyConfig;
import com.pribefen.android.YFAdsConfig;
import com.pribefen.android.YFAdsManager;
import com.pribefen.android.libs.utils.DeviceUtils;
import com.pribefen.android.model.AdTemplateConf;
import com.pribefen.android.model.InitBean;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.utils.InitUtils;
import com.pribefen.android.utils.YFAdsConst;
import com.pribefen.android.utils.YFConfigUtils;
import com.pribefen.android.utils.YFLog;

import java.util.HashMap;
import java.util.List;

public class In4Util extends InitUtils {

    /**
     * Keys for the eight permission flags, in the same order as the values handed to printLog, so
     * each logged name lines up with its value.
     */
    private static final String[] METHODS = new String[]{"cua", "cul", "cup",
            "cuo", "cuw", "cwe", "lp", "cuaid"};

    /**
     * Returns the version string that the wrapped UMTSDK reports.
     */
    public static String getSdkVersion() {
        return UMTSDK.getSdkVersion();
    }

    /**
     * Passes a null supplier, so every supplier != null check in the full overload skips its init
     * report.
     */
    public static void initSDK(final String tag, Context context, InitBean bean, final InitListener listener) {
        initSDK(tag, null, context, bean, listener);
    }

    public static void initSDK(final String tag, final SdkSupplier supplier, Context context, InitBean initBean, final InitListener listener) {
        // A null bean or an empty app id fails straight away with code 9916, so listener must not
        // be null here.
        if (initBean == null || TextUtils.isEmpty(initBean.appId)) {
            String err = tag + " init failed InitBean empty ay ";
            listener.fail("9916", err);
            YFLog.error(err);
        } else {
            final String resultAppId = initBean.appId;
            try {
                YFAdsConfig config = YFAdsManager.getInstance().getYFAdsConfig();
                // The already-initialised check runs before the queue check, and a true result
                // from either ends the call, so UMTSDK is not set up twice for the same app id.
                if (isInitSuc(tag, resultAppId, listener)) return;
                if (isInQueue(tag, listener, resultAppId)) return;
                // Start time used to log the elapsed init time in onSucc.
                final long time = System.currentTimeMillis();
                YFLog.high(tag + " init syn start in:" + resultAppId);
                if (supplier != null) {
                    initReport(supplier, YFAdsConst.ReportETypeValue.ADS_INIT_START.getValue());
                }

                AdTemplateConf.ReportAdnIdValue value = AdTemplateConf.ReportAdnIdValue.IN4;
                // The flags are fetched once, then each key is picked out with its own default: lp
                // defaults to false, all the others to true.
                boolean[] permissionValues = getPermissionValues(value, config, true);
                final boolean cua = getPermissionValue(permissionValues, "cua", true);
                final boolean cul = getPermissionValue(permissionValues, "cul", true);
                final boolean cup = getPermissionValue(permissionValues, "cup", true);
                final boolean cuo = getPermissionValue(permissionValues, "cuo", true);
                final boolean cuw = getPermissionValue(permissionValues, "cuw", true);
                final boolean cwe = getPermissionValue(permissionValues, "cwe", true);
                final boolean lp = getPermissionValue(permissionValues, "lp", false);
                final boolean cuaid = getPermissionValue(permissionValues, "cuaid", true);
                printLog(value, METHODS, cua, cul, cup, cuo, cuw, cwe, lp, cuaid);

                // The EXT config key defaults to true. The same boolean drives both setEnableShake
                // and the "sensor_enabled" extra, which is "1" when it is true and "0" when it is
                // false.
                boolean isSupportShake = YFConfigUtils.getBooleanValue(YFConfigUtils.ConfigType.EXT, "is_shake_action", true);
                final HashMap<String, String> map = new HashMap<String, String>();
                if (isSupportShake) {
                    map.put("sensor_enabled", "1");
                } else {
                    map.put("sensor_enabled", "0");
                }
                YFLog.debug("isSupportShake:" + isSupportShake);

                // setInitConfig runs before UMTSDK.init so the privacy answers and app id are in
                // place when the SDK starts.
                UMTSDK.setInitConfig(context , new UMTInitConfig.Builder()
                        .setPrivacyConfig(new UMTPrivacyConfig() {
                            @Override
                            public List<String> getAppList() {
                                // Adds nothing and defers to the base UMTPrivacyConfig.
                                return super.getAppList();
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                return cul;
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return cua;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return cup;
                            }

                            @Override
                            public boolean isCanUseMacAddress() {
                                // Both the MAC-address answer and the wifi-state answer below
                                // return cuw.
                                return cuw;
                            }

                            @Override
                            public boolean isCanUseAndroidId() {
                                return cuaid;
                            }

                            @Override
                            public String getAndroidId() {
                                // Identifier getters return values held by the YFAdsConfig read at
                                // the start, or the cached OAID, rather than querying the device
                                // here.
                                return config.getDevAndroidId();
                            }

                            @Override
                            public boolean isCanUseOaid() {
                                return cuo;
                            }

                            @Override
                            public String getDevOaid(){
                                return DeviceUtils.getCacheOAID();
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return cuw;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return cwe;
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                return lp;
                            }

                            @Override
                            public String getDevImei() {
                                return config.getDevImei();
                            }

                            @Override
                            public String getMacAddress() {
                                return config.getDevMacAddress();
                            }
                        })
                        .setAppId(initBean.appId)
                        .setEnableShake(isSupportShake)
                        .setExtraMap(map)
                        .build());
                // The result arrives later through this callback, and waiting callers are released
                // by queueSuccess or queueFail, keyed by tag and app id.
                UMTSDK.init(new UMTInitCallBack() {
                    @Override
                    public void onFail(int i, String s) {
                        // The fail report is sent only when a supplier was given, and it goes out
                        // before the queue is told.
                        if (supplier != null) {
                            initReport(supplier, YFAdsConst.ReportETypeValue.ADS_INIT_FAIL.getValue());
                        }
                        queueFail(tag, s, resultAppId);
                    }

                    @Override
                    public void onSucc() {
                        if (supplier != null) {
                            initReport(supplier, YFAdsConst.ReportETypeValue.ADS_INIT_SUCCESS.getValue());
                        }

                        //回调队列中成功回调
                        queueSuccess(tag, resultAppId);
                        // For example, with a start time of 1000 ms and success at 1350 ms, the
                        // log ends in "|t_350".
                        YFLog.high(tag + " init asy success in:" + initBean.appId + "|t_"
                                + (System.currentTimeMillis()- time));
                    }
                });
            } catch (Exception e) {
                // Any exception raised while building the config or calling init also ends in
                // queueFail. Its message may be null.
                e.printStackTrace();
                queueFail(tag, e.getMessage(), resultAppId);
            }
        }
    }
}

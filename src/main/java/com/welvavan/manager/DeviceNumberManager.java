/*
 * Collects device identifiers (IMEI, Android ID, user agent and OAID) and hands out raw and signed
 * copies of them for requests. init reads them once from system services. OAID arrives through
 * callbacks from two providers: UMConfigure fills oaid, and the MSA SDK fills msaOaid, which is
 * saved in ConfigPref and reloaded by the constructor. getOaid prefers msaOaid. The signed getters
 * run HlxRequestSign.signData lazily and keep the first non-empty result, and buildSignParams
 * bundles those results with model and brand.
 */
package com.welvavan.manager;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.request.PostParam;
import com.welvavan.logger.Logger;
import com.welvavan.pref.ConfigPref;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceNumberManager {
    /**
     * Parameter names under which buildSignParams places its values.
     */
    public static final String KEY_SIGN_IMEI = "hlx_sign_imei";
    public static final String KEY_SIGN_ANDROID_ID = "hlx_sign_android_id";
    public static final String KEY_SIGN_OAID = "hlx_sign_oaid";
    public static final String KEY_MODEL = "hlx_model";
    public static final String KEY_BRAND = "hlx_brand";
    public static final String KEY_USER_AGENT = "hlx_user_agent";

    /**
     * Raw values stay empty strings when their source fails; oaid may become null if the
     * UMConfigure callback passes null.
     */
    private String imei = "", androidId = "", oaid = "", msaOaid = "", userAgent = "";
    /**
     * Caches filled by the getSigned methods. Once non-empty they are never recomputed, so a raw
     * value that changes later, such as an OAID arriving after signing, is not reflected.
     */
    private String signedImei = "", signedAndroidId = "", signedOaid = "", signedUserAgent = "";

    /**
     * sInitialized makes init run once per process. sMsaCertInit records whether
     * MdidSdkHelper.InitCert returned true, and once set it stops further initMsaCert work.
     */
    private static boolean sInitialized = false;
    private static boolean sMsaCertInit = false;

    private static class InstanceHolder {
        private static DeviceNumberManager instance = new DeviceNumberManager();
    }

    public static DeviceNumberManager getInstance() {
        return InstanceHolder.instance;
    }

    private DeviceNumberManager() {
        // Restores the OAID saved by an earlier MSA callback, so getOaid has a value before the
        // SDK answers in this process.
        loadSavedOaid();
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        // The MSA OAID wins over the UMConfigure one whenever it is non-empty.
        if (CollectionUtils.isNotEmptyString(msaOaid)) {
            return msaOaid;
        }
        return oaid;
    }

    public String getSignedImei() {
        // An empty signature is not cached, so signing repeats on each call until it yields a
        // value.
        if (CollectionUtils.isNotEmptyString(signedImei)) {
            return signedImei;
        }

        signedImei = HlxRequestSign.getInstance().signData(imei);
        return signedImei;
    }

    public String getSignedAndroidId() {
        if (CollectionUtils.isNotEmptyString(signedAndroidId)) {
            return signedAndroidId;
        }

        signedAndroidId = HlxRequestSign.getInstance().signData(androidId);
        return signedAndroidId;
    }

    public String getSignedOaid() {
        if (CollectionUtils.isNotEmptyString(signedOaid)) {
            return signedOaid;
        }

        // Signs whichever OAID getOaid returns at this moment.
        signedOaid = HlxRequestSign.getInstance().signData(getOaid());
        return signedOaid;
    }

    public String getSignedUserAgent() {
        if (CollectionUtils.isNotEmptyString(signedUserAgent)) {
            return signedUserAgent;
        }

        signedUserAgent = HlxRequestSign.getInstance().signData(userAgent);
        return signedUserAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void init(@NonNull Context context) {
        if (sInitialized) {
            return;
        }

        // Each source is guarded separately, so a missing permission or service leaves that value
        // empty without stopping the rest.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Throwable throwable) {
        }

        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable throwable) {
        }

        try {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            // Falls back to the JVM http.agent property when WebView's default user agent cannot
            // be read.
            try {
                userAgent = System.getProperty("http.agent");
            } catch (Exception ex) {
            }
        }

        // The id may arrive after init has returned, so oaid can still be empty right after init.
        UMConfigure.getOaid(context, new OnGetOaidListener() {
            @Override
            public void onGetOaid(@Nullable String id) {
                oaid = id;
            }
        });

        // The MSA native library and certificate are set up only when isAfterAndroid7_1 holds; the
        // certificate text comes from ConfigPref.
        if (DeviceUtils.isAfterAndroid7_1()) {
            System.loadLibrary("msaoaidsec");
            initMsaCert(ConfigPref.getInstance().getString("KEY_OAID_CERT_PEM", ""));
        }

        // Set last, so a throw from loadLibrary propagates out of init and leaves sInitialized
        // false.
        sInitialized = true;
    }

    public List<PostParam> buildSignParams() {
        List<PostParam> params = new ArrayList<>();
        params.add(new PostParam(KEY_SIGN_IMEI, getSignedImei()));
        params.add(new PostParam(KEY_SIGN_ANDROID_ID, getSignedAndroidId()));
        params.add(new PostParam(KEY_SIGN_OAID, getSignedOaid()));
        params.add(new PostParam(KEY_MODEL, DeviceUtils.getModel()));
        params.add(new PostParam(KEY_BRAND, DeviceUtils.getBrand()));
        return params;
    }

    private void loadSavedOaid() {
        msaOaid = ConfigPref.getInstance().getString("KEY_MSA_OAID_NUM", "");
    }

    private void initMsaSdk() {
        final Context context = AppContext.getInstance().getContext();
        final boolean supportOaid = AppContext.getInstance().isSupportOaid();
        int code = 0;
        try {
            // Each SDK call catches Error rather than Exception, which covers linkage failures
            // raised by the native library.
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error ignored) {
        }

        try {
            // code stays 0 if InitSdk throws; it is only logged.
            code = MdidSdkHelper.InitSdk(context, supportOaid, true, false, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    if (idSupplier == null) {
                        return;
                    }

                    String oaid = idSupplier.getOAID();
                    // Only a non-empty OAID replaces msaOaid. It is saved so the next process
                    // starts with it through loadSavedOaid.
                    if (CollectionUtils.isNotEmptyString(oaid)) {
                        msaOaid = oaid;
                        ConfigPref.getInstance().putString("KEY_MSA_OAID_NUM", oaid);
                    }
                    Logger.info("DeviceNumberManager", "msaOaid " + msaOaid);
                    //当设备支持OAID，且受OAID策略限制时，需要申请OAID使用权限
                    if (idSupplier.isSupported() && idSupplier.isLimited() && idSupplier.isSupportRequestOAIDPermission()) {
                        MdidSdkHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
                            @Override
                            public void onGranted(String[] strings) {
                            }

                            @Override
                            public void onDenied(List<String> list) {
                            }

                            @Override
                            public void onAskAgain(List<String> list) {
                            }
                        });
                    }
                }
            });
        } catch (Error error) {
            error.printStackTrace();
        }

        Logger.debug("DeviceNumberManager", "MdidSdkHelper.InitSdk code " + code);
    }

    /**
     * Public so certificate text can also be supplied after init. Returns early below the API
     * gate, after a certificate was accepted, or for empty text; otherwise the text is passed
     * through signParams before InitCert.
     */
    public void initMsaCert(@Nullable String certPemText) {
        if (!DeviceUtils.isAfterAndroid7_1()) {
            return;
        }

        if (sMsaCertInit) {
            return;
        }

        if (CollectionUtils.isEmptyString(certPemText)) {
            return;
        }

        String encoded = HlxRequestSign.getInstance().signParams(certPemText);
        Context context = AppContext.getInstance().getContext();
        try {
            sMsaCertInit = MdidSdkHelper.InitCert(context, encoded);
        } catch (Error ignored) {
        }
        Logger.debug("DeviceNumberManager", "sIsMsaCertInit " + sMsaCertInit);
        // Runs whether or not InitCert succeeded, so every call that passes the guards initializes
        // the SDK again.
        initMsaSdk();
    }

}

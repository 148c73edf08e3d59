/*
 * Runs the app's one-time startup on the main thread. The singleton's init rejects any other
 * thread, then sets things up in a fixed order: settings and statistics, the LinkedME SDK, the
 * Tencent X5 web core, push registration and location tracking. It finishes with the first remote
 * requests for user area, CDN config, parallel switch and splash. A boolean guard turns later
 * calls into no-ops once a run has completed.
 */
package com.welvavan;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.welvavan.manager.UserAreaManager;
import com.welvavan.mipush.MiPushManager;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.module.splash.SplashModule;
import com.welvavan.service.GaodeLocationHelper;
import com.welvavan.statistics.Statistics;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.widget.Constants;
import com.microquation.linkedme.android.LinkedME;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

public class AppInitializer {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Holder, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final AppInitializer INSTANCE = new AppInitializer();
    }

    /**
     * Set only after every step in init has run without throwing, so a failed run leaves it false
     * and the next init call repeats every step from the start.
     */
    private boolean initialized = false;

    private Context mContext;

    private AppInitializer() {

    }

    public static AppInitializer getInstance() {
        return Holder.INSTANCE;
    }

    public void init(@NonNull Context context) {
        // Compares the current looper with the main looper, so a call from any other thread throws
        // IllegalThreadStateException before any state changes.
        if(Looper.myLooper() != Looper.getMainLooper()){
            throw new IllegalThreadStateException("AppInitializer can not called on sub thread");
        }

        if(!initialized) {
            // Keeps the application context rather than the one passed in, so this long-lived
            // singleton does not hold on to an Activity.
            mContext = context.getApplicationContext();

            SettingsManager.getInstance().init();
            Statistics.getInstance().init();

            //linkedme初始化配置
            LinkedME.du(mContext);
            LinkedME.aqa().fk(true);
            LinkedME.aqa().aqg();

            //腾讯浏览器内核初始化配置
            TbsDownloader.needDownload(mContext,false);
            // The X5 core is pre-initialized only when it is not already initialized.
            if (!QbSdk.isTbsCoreInited()) {
                QbSdk.preInit(mContext,null);
            }

            // init push config
            setupPush();

            GaodeLocationHelper.getInstance().init(mContext);
            GaodeLocationHelper.getInstance().start();

            // The result is discarded; the call only makes sure the manager exists before the
            // user-area request below.
            UserAreaManager.getInstance();
            ResourceRepository.getInstance().requestUserArea("");

            ResourceRepository.getInstance().requestCdnConfig();
            ResourceRepository.getInstance().requestParallelSwitch();
            //splash更新
            SplashModule.getInstance().requestSplash();

            initialized = true;
        }
    }

    private void setupPush() {
        Constants.PushWay model = MiuiUtils.getPushWay();
        // The HUAWEI push way skips MiPush entirely. Every other push way registers with MiPush
        // using the app ID and key that belong to the running variant.
        if (model != Constants.PushWay.HUAWEI) {
            String app_id;
            if (AppSettings.appVariant == AppSettings.VARIANT_GAME_TOOLS) {
                app_id = "YOUR_MIPUSH_APP_ID_1";
            } else {
                app_id = "YOUR_MIPUSH_APP_ID_2";
            }
            String s;
            if (AppSettings.appVariant == AppSettings.VARIANT_GAME_TOOLS) {
                s = "YOUR_MIPUSH_APP_KEY_1";
            } else {
                s = "YOUR_MIPUSH_APP_KEY_2";
            }
            MiPushManager.getInstance().register(mContext, app_id, s);
        }
    }
}

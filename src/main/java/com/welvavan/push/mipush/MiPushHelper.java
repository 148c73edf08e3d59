/*
 * Wraps MiPush registration and alias binding in a lazily created singleton. initPush registers
 * with MiPushClient and reports the registration while no alias is set; once an alias exists it
 * asks CloudUserApi to bind it instead. setAlias stores a new alias and starts the same binding.
 * The aliasBound flag is the shared state: it turns true only after a successful callback, and it
 * stops repeat bind requests until the alias changes.
 */
package com.welvavan.push.mipush;

import android.app.ActivityManager;
import android.content.Context;

import com.welvavan.AppBuildConfig;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.push.CloudUserApi;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.Constants;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushHelper {

    /**
     * The credentials are picked once, at class load, from AppBuildConfig.flavor. Flavor 2 gets
     * its own pair.
     */
    public static String APP_ID = AppBuildConfig.flavor == 2 ? "<MIPUSH_APP_ID_FLAVOR_2>" : "<MIPUSH_APP_ID>";
    public static String APP_KEY = AppBuildConfig.flavor == 2 ? "<MIPUSH_APP_KEY_FLAVOR_2>" : "<MIPUSH_APP_KEY>";

    private String alias;

    /**
     * Set only from the asynchronous CloudUserApi callback. It stays false while a request is in
     * flight, so a second call in that window sends another request.
     */
    private boolean aliasBound = false;

    private void bindAlias() {
        // Binding needs a non-empty alias and no earlier success. A null or failed response leaves
        // the flag false, so the next call tries again.
        if (!aliasBound && CollectionUtils.isNotEmptyString(alias)) {
            CloudUserApi.requestCloudUserInfo(Constants.Model.XIAOMI.Value(), alias, new CloudUserApi.CloudUserCallback<SimpleBaseInfo>() {
                @Override public void onResult(SimpleBaseInfo simpleBaseInfo) {
                    if (simpleBaseInfo != null && simpleBaseInfo.isSucc()) {
                        aliasBound = true;
                    }
                }
            });
        }
    }

    public static void clearNotification(Context context) {
        MiPushClient.clearNotification(context);
    }

    private static class InstanceHolder {
        private static final MiPushHelper INSTANCE = new MiPushHelper();
    }

    public static MiPushHelper getInstance() {
        return InstanceHolder.INSTANCE ;
    }

    /**
     * Scans the running processes for an entry with this pid whose name equals the package name. A
     * null list counts as the main process, so registration still goes ahead.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void initPush(Context context) {
        if (CollectionUtils.isEmptyString(alias)) {
            registerPush(context);
            StatisticsManager.getInstance().reportPushRegister(Constants.Model.XIAOMI.Value());
        } else {
            bindAlias();
        }
    }

    /**
     * 账号的别名
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 注册push服务
     *
     */
    public void registerPush(Context context) {
        if (!isMainProcess(context)) {
            return;
        }

        // Devices without MiPush support skip registration with no report or error.
        if (DeviceUtils.isMiPushSupported()) {
            MiPushClient.registerPush(context, APP_ID, APP_KEY);
        }
    }

    /**
     * 账号的别名
     */
    public void setAlias(String alias) {
        // aliasBound is cleared when the alias changes, so a new alias is bound again.
        if (alias == null ? this.alias != null : !alias.equals(this.alias)) {
            aliasBound = false;
        }
        this.alias = alias;
        bindAlias();
    }

    private MiPushHelper() {}
}

// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Starts each ad network once per app id: callers that arrive while it starts wait in a queue and
// all hear the outcome.
package com.pribefen.android.utils;

import com.pribefen.android.YFAdsConfig;
import com.pribefen.android.model.AdTemplateConf;
import com.pribefen.android.model.SdkSupplier;
import com.pribefen.android.model.YFAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitUtils {

    public interface InitListener {
        void success();

        void fail(String code, String msg);
    }

    /** The order in which per-network privacy flags are kept. */
    private static final String[] PERMISSION_NAMES = {"cua", "cul", "cup", "cuo", "cuw", "cwe", "lp", "cuaid"};
    private static final Set<String> INITIALIZED = new HashSet<>();
    private static final Map<String, List<InitListener>> QUEUES = new HashMap<>();

    protected static synchronized boolean isInitSuc(String tag, String appId, InitListener listener) {
        if (!INITIALIZED.contains(appId)) return false;
        YFLog.debug(tag + " already initialised: " + appId);
        listener.success();
        return true;
    }

    protected static synchronized boolean isInQueue(String tag, InitListener listener, String appId) {
        List<InitListener> queue = QUEUES.get(appId);
        if (queue != null) {
            queue.add(listener);
            return true;
        }
        queue = new ArrayList<>();
        queue.add(listener);
        QUEUES.put(appId, queue);
        return false;
    }

    protected static void queueSuccess(String tag, String appId) {
        List<InitListener> queue;
        synchronized (InitUtils.class) {
            INITIALIZED.add(appId);
            queue = QUEUES.remove(appId);
        }
        if (queue != null) for (InitListener l : queue) l.success();
    }

    protected static void queueFail(String tag, String msg, String appId) {
        List<InitListener> queue;
        synchronized (InitUtils.class) {
            queue = QUEUES.remove(appId);
        }
        YFLog.error(tag + " init failed: " + msg);
        if (queue != null) for (InitListener l : queue) l.fail(YFAdError.ERROR_INIT, msg);
    }

    /** Reports an init event of the supplier; the SDK's report server is not rebuilt, so it is logged. */
    protected static void initReport(SdkSupplier supplier, int eventType) {
        YFLog.debug("init report " + eventType + " adn " + (supplier == null ? -1 : supplier.adnId));
    }

    /** Per-network privacy flags from the server config; none is configured here (null: use defaults). */
    protected static boolean[] getPermissionValues(AdTemplateConf.ReportAdnIdValue value, YFAdsConfig config, boolean defaultValue) {
        return null;
    }

    protected static boolean getPermissionValue(boolean[] values, String name, boolean defaultValue) {
        if (values == null) return defaultValue;
        for (int i = 0; i < PERMISSION_NAMES.length && i < values.length; i++) {
            if (PERMISSION_NAMES[i].equals(name)) return values[i];
        }
        return defaultValue;
    }

    protected static void printLog(AdTemplateConf.ReportAdnIdValue value, String[] names, boolean... values) {
        StringBuilder sb = new StringBuilder(value.name()).append(" privacy");
        for (int i = 0; i < names.length && i < values.length; i++) sb.append(' ').append(names[i]).append('=').append(values[i]);
        YFLog.debug(sb.toString());
    }
}

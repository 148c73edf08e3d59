package com.welvavan.utils;

/**
 * AppSystemUtils under the names the tool windows use: labels, versions, pids, memory and toasts.
 * A null package means this app.
 */
public class ProcessUtils extends AppSystemUtils {

    public static String getAppName(String packageName) {
        return getAppLabel(packageName);
    }

    public static String getProcessLabel(String processName) {
        return getAppLabel(processName);
    }

    public static String getVersionName(String packageName) {
        return getAppVersionName(packageName);
    }

    public static int getPid(String packageName) {
        return getProcessId2(packageName);
    }

    public static int getMemorySize(int pid) {
        return getProcessMemory(pid);
    }

    public static void startApp(String packageName) {
        launchApp(packageName);
    }

    public static void showToast(String msg) {
        ToastUtil.showShort(msg);
    }
}

package com.welvavan.utils;

/**
 * AppSystemUtils under the names the floating tool frame uses. A null package means this app.
 */
public class ToolUtilsContext extends AppSystemUtils {

    public static String getAppVersion(String packageName) {
        return getAppVersionName(packageName);
    }

    public static int getPidByPackage(String packageName) {
        return getProcessId2(packageName);
    }

    public static int getUsedMemoryByPid(int pid) {
        return getProcessMemory(pid);
    }

    public static void RunNewAppProc(String packageName) {
        launchApp(packageName);
    }

    /**
     * Shown on the main thread whatever thread calls.
     */
    public static void showToastUI(String msg) {
        ToastUtil.showShort(msg);
    }
}

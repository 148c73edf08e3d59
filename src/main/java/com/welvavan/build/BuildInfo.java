/*
 * Keeps build metadata in static fields that init sets once and static getters read. Until init
 * runs, the strings are empty, the version code is 0 and debuggable is false. describe joins every
 * value into one line of text.
 */
package com.welvavan.build;

/**
 * 构建信息类，在调用 {@link #init} 方法后使用
 */
public class BuildInfo {

    private static String applicationId = "";

    private static int versionCode;

    private static String versionName = "";

    private static String flavor = "";

    private static String product = "";

    private static boolean debuggable;

    private static boolean initialized;

    public static String getApplicationId() {
        return applicationId;
    }

    public static String getFlavor() {
        return flavor;
    }

    public static String getProduct() {
        return product;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Only the first call has any effect; later calls return without changing anything. flavor
     * must not be null, because startsWith is called on it.
     */
    public static void init(String applicationId, String flavor, String versionName, int verCode, boolean debuggable) {

        if (initialized) {
            return;
        }
        BuildInfo.applicationId = applicationId;
        BuildInfo.flavor = flavor;
        BuildInfo.versionName = versionName;
        BuildInfo.versionCode = verCode;
        BuildInfo.debuggable = debuggable;

        // The product comes from the flavor prefix. "tool_x" gives "tool" and "floor_x" gives
        // "floor". Any other flavor leaves product as the empty default.
        if (flavor.startsWith("tool_")) {
            product = "tool";
        } else if (flavor.startsWith("floor_")) {
            product = "floor";
        }

        initialized = true;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("Build{");
        sb.append(", BUILD_FLAVOR='").append(getFlavor()).append('\'');
        sb.append(", DEBUGGABLE=").append(isDebuggable());
        sb.append(", VERSION_NAME='").append(getVersionName()).append('\'');
        sb.append(", VERSION_CODE='").append(getVersionCode()).append('\'');
        sb.append(", APPLICATION_ID='").append(getApplicationId()).append('\'');
        sb.append(", PRODUCT='").append(getProduct()).append('\'');
        sb.append('}');

        return sb.toString();
    }
}

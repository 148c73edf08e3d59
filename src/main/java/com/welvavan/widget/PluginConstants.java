package com.welvavan.widget;

/**
 * 插件相关常量
 */
public class PluginConstants {
    //com.huati
    public static final String PACKAGE_PREFIX = "com.huati";
    // 包名
    public static final String PACKAGE_NAME = "packageName";
    // App版本号
    public static final String VERSION_CODE = "versionCode";
    // 下一次意图
    public static final String NEXT_INTENT = "nextintent";
    // app名称
    public static final String APP_NAME = "appName";
    // 插件包名
    public static final String PLUGIN_PACKAGE_NAME = "pluginPackageName";
    // 并行Activity
    public static final String PARALLEL_ACTIVITY = "ParallelActivity";
    // 插件后缀
    public static final String PLUGIN_SUFFIX = ".plugin";
}

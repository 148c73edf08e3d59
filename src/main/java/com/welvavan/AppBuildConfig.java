package com.welvavan;

/**
 * Build constants by product: 1 for the floor (forum) app, 2 for the tool app. appType, flavor,
 * flavorId and buildType all carry that number; they follow HTApplication's product name (set
 * again by setProductName when the channel meta-data names another product).
 */
public class AppBuildConfig {

    public static final int TYPE_FLOOR = 1;
    public static final int TYPE_TOOL = 2;

    public static int appType = typeOf(HTApplication.productName);
    public static int flavor = appType;
    public static int flavorId = appType;
    public static int buildType = appType;

    /** Whether this build skips the tool splash page. */
    private static boolean splashDisabled = false;

    static void setProduct(String product) {
        appType = typeOf(product);
        flavor = appType;
        flavorId = appType;
        buildType = appType;
    }

    private static int typeOf(String product) {
        return "tool".equals(product) ? TYPE_TOOL : TYPE_FLOOR;
    }

    public static boolean isSplashDisabled() {
        return splashDisabled;
    }

    /** MIUI v6 float window: allowed once the float window has been shown successfully. */
    public static boolean isFloatWindowAllowed() {
        return GlobalConfigApp.isFloatSuccess();
    }
}

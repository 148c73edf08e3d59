package com.welvavan;

import android.app.Activity;
import android.content.Context;

import com.welvavan.data.profile.ProductItmInfo;

/**
 * Screen openers and messages of the exchange center, over ActivityLauncher.
 */
public class PageNavigator {

    /** The floor product trades points (积分); the tool product trades goods. */
    public static boolean isIntegralMode() {
        return "floor".equals(HTApplication.getProductName());
    }

    public static void showMessage(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void openExchangeRecord(Context context) {
        ActivityLauncher.openExchangeRecord(context);
    }

    public static void startProductExchange(Activity activity, ProductItmInfo product, long credits) {
        ActivityLauncher.openExchangeSubmit(activity, product, credits);
    }

    public static void openWebPage(Context context, String url, String title, boolean useBrowserTitle,
                                   boolean hideRefreshIcon, boolean hideOpenInOtherBrowserIcon,
                                   boolean hideBottomToolBar) {
        ActivityLauncher.openBrowserWithOptions(context, url, title, useBrowserTitle, hideRefreshIcon,
                hideOpenInOtherBrowserIcon, hideBottomToolBar);
    }
}

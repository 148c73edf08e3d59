package com.welvavan.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.welvavan.framework.AppContext;

/**
 * Device facts for feedback and profile screens, over MiuiUtils.
 */
public class DeviceUtils extends MiuiUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Keeps the url on the clipboard, so the user can paste it into a browser.
     */
    public static void storeUrl(String url) {
        Context context = AppContext.getInstance().getAppContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        }
    }
}

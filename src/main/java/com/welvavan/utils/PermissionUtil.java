package com.welvavan.utils;

import android.app.Activity;

/**
 * PermissionUtils under the names the chat bot screen uses.
 */
public class PermissionUtil extends PermissionUtils {

    /** Explains the reason, then asks for the permissions not granted yet. */
    public static void requestPermissions(Activity activity, String reason, String[] permissions, int requestCode) {
        requestPermissionsWithRationale(activity, reason, permissions, requestCode);
    }
}

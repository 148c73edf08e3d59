package com.welvavan;

import android.app.Activity;
import android.content.Context;

import com.welvavan.module.area.ring.RingInfo;

/**
 * Screen openers and toasts of the movie and ring download pages, over ActivityLauncher.
 */
public class UiHelper {

    public static void showToast(Context context, String msg) {
        ActivityLauncher.showToastInfo(context, msg);
    }

    public static void showErrorToast(Context context, String msg) {
        ActivityLauncher.showToastError(context, msg);
    }

    public static void startResourceHome(Context context, int tab) {
        ActivityLauncher.openResourceGame(context, tab);
    }

    public static void startResourceCategory(Context context, long typeId, long categoryId, String title) {
        ActivityLauncher.openCategoryList(context, typeId, categoryId, title);
    }

    public static void startRingCenter(Context context, int tab) {
        ActivityLauncher.openRingCenter(context);
    }

    public static void startContactRingSetting(Activity activity, String path, RingInfo ring) {
        ActivityLauncher.openRingContacts(activity, path, ring);
    }
}

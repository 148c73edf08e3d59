/*
 * Reads the system navigation bar height from the platform dimension resource. It also detects a
 * navigation bar background view by scanning the decor view's direct children for an id whose
 * resource entry name matches.
 */
package com.welvavan.framework.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public final class NavigationBarUtils {

    private static final String BACKGROUND_RESOURCE_NAME = "navigationBarBackground";

    public static int getNavigationBarHeight(@NonNull Context context) {
        final Resources resources = context.getResources();

        // getIdentifier yields 0 when the platform defines no such dimension, so only a positive
        // id is looked up; otherwise the height is reported as 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        return 0;
    }

    /**
     * Checks whether the decor view holds a child whose id is named "navigationBarBackground".
     */
    public static boolean hasNavigationBarBackground(@NonNull Activity activity) {
        boolean found = false;
        ViewGroup viewGroup = (ViewGroup)activity.getWindow().getDecorView();
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).getContext().getPackageName();
                // Children without an id (-1) are skipped, since they have no resource entry name
                // to compare.
                if (viewGroup.getChildAt(i).getId() != -1) {
                    String resName = activity.getResources().getResourceEntryName(viewGroup.getChildAt(i).getId());
                    if (BACKGROUND_RESOURCE_NAME.equals(resName)) {
                        found = true;
                        break;
                    }
                }
            }
        }

        return found;
    }
}

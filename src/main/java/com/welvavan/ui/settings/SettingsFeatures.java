/*
 * Static feature flags: isSupported returns a constant true, and isImageLabEnabled needs both
 * debug mode and the developer preference image_lab, which defaults to false.
 */
package com.welvavan.ui.settings;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.DeveloperPrefs;

public class SettingsFeatures {

    private static final boolean DEFAULT_ENABLED = true;

    public static boolean isSupported() {
        return DEFAULT_ENABLED;
    }

    public static boolean isImageLabEnabled() {
        return AppContext.getInstance().isDebugMode() && DeveloperPrefs.getInstance().getBoolean("image_lab", false);
    }
}

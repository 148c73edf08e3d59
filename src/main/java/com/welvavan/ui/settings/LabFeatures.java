/*
 * Reports lab feature availability: support is a fixed constant, while the image lab needs both
 * app readiness and the "image_lab" developer preference, which defaults to false.
 */
package com.welvavan.ui.settings;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.DeveloperPref;

public class LabFeatures {
    private static final boolean ENABLED = true;

    public static boolean isSupported() {
        return ENABLED;
    }

    public static boolean isImageLabEnabled() {
        return AppContext.getInstance().isImageLabReady()
                && DeveloperPref.getInstance().getBoolean("image_lab", false);
    }
}

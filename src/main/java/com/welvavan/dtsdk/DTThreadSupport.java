package com.welvavan.dtsdk;

import com.welvavan.utils.AppSystemUtils;

/**
 * getCurrentProcess() is the package of the app in the foreground.
 */
public class DTThreadSupport {

    public static String getCurrentProcess() {
        return AppSystemUtils.getTopAppPackage();
    }
}

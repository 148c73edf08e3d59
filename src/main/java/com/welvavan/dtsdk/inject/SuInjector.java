package com.welvavan.dtsdk.inject;

/**
 * Above this SDK level (Android 5.0 and later) the processes of other apps are found through
 * /proc instead of the activity manager.
 */
public class SuInjector {

    public static final int SDK_VERSION_THRESHOLD = 20;
}

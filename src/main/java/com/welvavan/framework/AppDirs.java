package com.welvavan.framework;

/**
 * Another name for com.welvavan.AppDirs (the app's directories on storage).
 */
public class AppDirs extends com.welvavan.AppDirs {
}

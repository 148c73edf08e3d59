/*
 * Holds one constant resource id, for the app name string.
 */
package com.sellaza.okhttp3;

/**
 * 当前应用资源对应的R索引
 */
public final class AppResources {

    public static final class StringResources {

        public static final int app_name = 0x7f0d002a;
    }
}

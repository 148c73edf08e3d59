package com.welvavan.framework.base.utils.soloader;

/**
 * Loads a native library by its short name, through SoLibLoader.
 */
public class NativeLoader {

    public static void load(String libraryName) {
        SoLibLoader.loadLibrary(libraryName);
    }
}

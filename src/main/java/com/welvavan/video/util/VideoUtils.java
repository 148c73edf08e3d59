package com.welvavan.video.util;

import android.os.Build;

/**
 * Device facts that decide which build of the native video library to use.
 */
public class VideoUtils {

    /**
     * Whether the process runs with a 64-bit ABI.
     */
    public static boolean is64Bit() {
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_64_BIT_ABIS;
            if (abis == null || abis.length == 0) {
                return false;
            }
            String arch = System.getProperty("os.arch");
            return arch != null && arch.contains("64");
        }
        return false;
    }

    public static boolean is64BitAbi() {
        return is64Bit();
    }
}

/*
 * Decides whether the parallel feature may run. The device must be on API 15 or later, report at
 * least one ARM ABI, and have the runtime switch on.
 */
package com.welvavan.parallel;

import android.annotation.TargetApi;
import android.os.Build;

public class ParallelSupport {

    /**
     * This is a mutable global switch. Setting it to false makes isSupported return false on any
     * device.
     */
    public static boolean enabled = true;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && hasArmAbi()
                && enabled;
    }

    /** Whether any ABI supported by the device is an ARM variant. */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean hasArmAbi() {
        final String[] supportedAbis;
        // SUPPORTED_ABIS exists only from Lollipop on. Older releases expose two single ABI
        // fields, and either may be null, hence the null check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportedAbis = Build.SUPPORTED_ABIS;
        } else {
            supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        for (String supportedAbi : supportedAbis) {
            // The substring match is case-insensitive, so armeabi-v7a and arm64-v8a both count,
            // while a list holding only x86 returns false.
            if (supportedAbi != null && supportedAbi.toLowerCase().indexOf("arm") >= 0) {
                return true;
            }
        }
        return false;
    }
}

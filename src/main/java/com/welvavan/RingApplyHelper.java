package com.welvavan;

import android.app.Activity;

import com.welvavan.module.area.ring.RingInfo;

/**
 * Applies a downloaded ring to a contact: opens the contact picker with the file.
 */
public class RingApplyHelper {

    public static void applyRing(Activity activity, String path, RingInfo ringInfo) {
        ActivityLauncher.openRingContacts(activity, path, ringInfo);
    }
}

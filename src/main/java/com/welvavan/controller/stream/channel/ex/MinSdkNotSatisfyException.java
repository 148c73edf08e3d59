/*
 * Checked exception carrying the minimum SDK level. Its toString reads the device's SDK level at
 * call time, not at construction, and ErrorCodeMapper maps it to code 63.
 */
package com.welvavan.controller.stream.channel.ex;

import com.welvavan.framework.base.utils.DeviceUtils;

public class MinSdkNotSatisfyException extends Exception {

    public final int mMinSdkVersion;

    public MinSdkNotSatisfyException(int minSdkVersion) {
        this.mMinSdkVersion = minSdkVersion;
    }

    @Override
    public String toString() {
        return "MinSdkSatisfyException{" +
                " min sdk = " + mMinSdkVersion +
                ", system sdk = " + DeviceUtils.getSdkVersion() +
                " } " + super.toString();
    }
}

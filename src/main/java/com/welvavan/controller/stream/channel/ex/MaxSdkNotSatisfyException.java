/*
 * Checked exception carrying the maximum SDK level. Its toString puts that value before the base
 * text, and ErrorCodeMapper maps it to code 71.
 */
package com.welvavan.controller.stream.channel.ex;

public class MaxSdkNotSatisfyException extends Exception {

    public final int mMaxSdkVersion;

    public MaxSdkNotSatisfyException(int maxSdkVersion) {
        this.mMaxSdkVersion = maxSdkVersion;
    }

    @Override
    public String toString() {
        return "MaxSdkNotSatisfyException{" +
                "mMaxSdkVersion=" + mMaxSdkVersion +
                "} " + super.toString();
    }
}

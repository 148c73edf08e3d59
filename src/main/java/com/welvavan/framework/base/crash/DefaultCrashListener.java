/*
 * No-op listener: onCrash forwards to onCrashDetail, which does nothing, so subclasses override
 * onCrashDetail.
 */
package com.welvavan.framework.base.crash;

public class DefaultCrashListener implements DetailedCrashListener {

    @Override
    public void onCrashDetail(String crashInfo) {
    }

    @Override
    public void onCrash(String crashInfo) {
        onCrashDetail(crashInfo);
    }

}

/*
 * Crash callback adding onCrashDetail, which takes the same crash information string.
 */
package com.welvavan.framework.base.crash;

public interface DetailedCrashListener extends CrashListener {

    void onCrashDetail(String crashInfo);

}

/*
 * Callback that receives crash information as a string.
 */
package com.welvavan.framework.base.crash;

public interface CrashListener {

    void onCrash(String crashInfo);

}

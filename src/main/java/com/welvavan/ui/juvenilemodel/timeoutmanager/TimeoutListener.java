/*
 * Callback that UseDurationManager invokes each time a check finds usage at or past its limit.
 */
package com.welvavan.ui.juvenilemodel.timeoutmanager;

public interface TimeoutListener {
    void onTimeout();  // 超时回调
}

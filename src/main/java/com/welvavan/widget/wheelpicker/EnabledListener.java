/*
 * Callback that receives the new value whenever an enabled state changes.
 */
package com.welvavan.widget.wheelpicker;

public interface EnabledListener {

    void onEnabledChanged(boolean enabled);
}

/*
 * Callback that reports whether something was opened or closed by a toggle.
 */
package com.welvavan.framework;

public interface ToggleListener {
    void onToggle(boolean isOpen);
}

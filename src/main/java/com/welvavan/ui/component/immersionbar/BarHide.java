package com.welvavan.ui.component.immersionbar;

/**
 * Which system bars ImmersionBar hides.
 */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR
}

/*
 * Orientation values for the ratio setters: VALUE_ZERO selects screen width, and anything else
 * selects screen height.
 */
package com.welvavan.ui.game.h5.popup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PopupConstants {
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetained{}
}

package com.welvavan.widget.menudrawer;

/**
 * The side of the screen a {@link MenuDrawer} opens from.
 */
public enum Position {
    LEFT,
    RIGHT
}

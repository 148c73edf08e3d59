package com.welvavan.widget.dialog;

/**
 * An entry of a DialogMenu: a title and the tag the click handler reads.
 */
public class MenuItem extends MenuItem2 {

    public MenuItem(Object tag, String title) {
        super(tag, title);
    }
}

package com.welvavan.bbs;

/**
 * Ids of the layouts that the resource alias classes name but that their screens' parts have not
 * written yet: read from R.layout when the alias class is loaded, so the aliases compile before
 * those layouts exist (0 while a layout is missing). Once a layout is written, its alias may name
 * R.layout directly again.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static int get(String name) {
        try {
            return R.layout.class.getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}

package com.welvavan.module.parallel;

import android.graphics.drawable.Drawable;

/**
 * A game of the parallel space as its list shows it: the game id, the name, the icon and the
 * package.
 */
public class ParallelGameInfo {
    public long appId;
    public String name;
    public Drawable icon;
    public String packageName;

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}

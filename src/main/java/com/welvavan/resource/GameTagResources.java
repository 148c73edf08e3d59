package com.welvavan.resource;

import androidx.annotation.DrawableRes;

/**
 * The badge drawable of a game's tags, or null when no tag has one.
 */
public class GameTagResources {

    private GameTagResources() {
    }

    @DrawableRes
    public static Integer getTagIcon(String tags) {
        return ResourceBadgeUtils.getBadgeResId(tags);
    }
}

package com.welvavan.resource;

import androidx.annotation.DrawableRes;

/**
 * The badge drawable of a game's tags, or null when no tag has one.
 */
public class ResourceTagMapper {

    private ResourceTagMapper() {
    }

    @DrawableRes
    public static Integer getBadgeResource(String tags) {
        return ResourceBadgeUtils.getBadgeResId(tags);
    }
}

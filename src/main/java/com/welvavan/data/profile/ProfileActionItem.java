package com.welvavan.data.profile;

/**
 * An entry of the profile's action row: its label and its position, which picks its icon.
 */
public class ProfileActionItem {
    private final String name;
    private final int index;

    public ProfileActionItem(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}

/*
 * Immutable width and height pair whose equality compares both dimensions but whose natural
 * ordering compares only area. Sorted collections such as the TreeSet in SizeMap therefore order
 * sizes from smallest to largest area and treat two sizes of equal area as one element.
 */
package com.welvavan.video.camera.base;

import android.support.annotation.NonNull;

public class Size implements Comparable {

    private final int mWidth;
    private final int mHeight;

    @Override
    public int compareTo(@NonNull Object another) {
        return compareArea((Size) another);
    }

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object another) {
        if (another == null) {
            return false;
        }

        if (this == another) {
            return true;
        }

        if (another instanceof Size) {
            final Size size = (Size) another;
            return mWidth == size.mWidth && mHeight == size.mHeight;
        }

        return false;
    }

    @NonNull
    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }

    @Override
    public int hashCode() {
        // Rotates the width by 16 bits before the XOR so swapped dimensions usually hash
        // differently: 4x3 gives 262144 ^ 3 = 262147, while 3x4 gives 196608 ^ 4 = 196612.
        final int halfWidth = mWidth << 16 | mWidth >>> 16;
        return halfWidth ^ mHeight;
    }

    public int compareArea(@NonNull Size another) {
        final int area = mWidth * mHeight;
        final int anotherArea = another.mWidth * another.mHeight;
        // Positive when this size has the larger area, e.g. 1920x1080 against 1280x720 gives
        // 2073600 - 921600 = 1152000.
        return area - anotherArea;
    }

}

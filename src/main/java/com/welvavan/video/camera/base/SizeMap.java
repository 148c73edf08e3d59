/*
 * Groups sizes by aspect ratio, each ratio owning a set sorted by area. addSize files a size under
 * the first stored ratio that matches it, or else starts a new ratio from the size's own
 * dimensions; callers then read the ratios and their sets, drop a ratio or clear everything.
 */
package com.welvavan.video.camera.base;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {
    private final ArrayMap<AspectRatio, SortedSet<Size>> sizesByRatio = new ArrayMap<>();

    public boolean addSize(Size size) {
        // The first matching key wins, so each call files the size under one ratio at most; a size
        // already present returns false and leaves the map unchanged.
        for (AspectRatio ratio : sizesByRatio.keySet()) {
            if (ratio.matches(size)) {
                final SortedSet<Size> sizes = sizesByRatio.get(ratio);
                if (sizes == null || sizes.contains(size)) {
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }
        // No stored ratio matched, so a new entry keyed by AspectRatio.of(width, height) of this
        // size is created, and later matching sizes join it.
        SortedSet<Size> sizes = new TreeSet<Size>();
        sizes.add(size);
        sizesByRatio.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public void removeRatio(AspectRatio ratio) {
        sizesByRatio.remove(ratio);
    }

    public Set<AspectRatio> getRatios() {
        return sizesByRatio.keySet();
    }

    /**
     * Returns null for a ratio that has no entry, including one taken out by removeRatio.
     */
    public SortedSet<Size> getSizes(AspectRatio ratio) {
        return sizesByRatio.get(ratio);
    }

    public void clear() {
        sizesByRatio.clear();
    }

    public boolean isEmpty() {
        return sizesByRatio.isEmpty();
    }

}

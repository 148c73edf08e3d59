package com.welvavan.statistics.gameexposure;

import androidx.annotation.NonNull;

/**
 * ExposureListViewScrollListener under the name the list screens use: reports the visible items
 * when scrolling comes to rest.
 */
public class ExposureScrollListener extends ExposureListViewScrollListener {

    public ExposureScrollListener(@NonNull ExposureTracker tracker) {
        super(tracker);
    }
}

package com.welvavan.statistics.gameexposure;

import androidx.annotation.NonNull;

/**
 * ExposureTracker that a page hands to its adapters, so nested lists report into the same page.
 */
public class GameExposureManager extends ExposureTracker {

    public GameExposureManager(@NonNull String pagePath) {
        super(pagePath);
    }
}

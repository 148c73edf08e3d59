/*
 * Lets an object expose its ExposureTracker to other code.
 */
package com.welvavan.statistics.gameexposure;

import androidx.annotation.NonNull;

public interface ExposureTrackerProvider {

    @NonNull ExposureTracker getTracker();
}

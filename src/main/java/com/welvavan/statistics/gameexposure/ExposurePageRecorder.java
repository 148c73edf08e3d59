package com.welvavan.statistics.gameexposure;

import android.widget.ListView;

import androidx.annotation.NonNull;

/**
 * ExposureTracker of one page, under the name the BT list screens use.
 */
public class ExposurePageRecorder extends ExposureTracker {

    public ExposurePageRecorder(@NonNull String pagePath) {
        super(pagePath);
    }

    public void recordVisibleItems(@NonNull ListView listView) {
        checkListView(listView);
    }
}

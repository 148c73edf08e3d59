// Stand-in for an outside image pipeline that no registry serves under these names:
// decides whether a tap on a failed image loads it again (at most four times, and only while
// tap-to-retry is enabled, which no view of the app does).
package com.welvavan.image.drawee.components;

public class RetryManager {

    private static final int MAX_TAP_TO_RETRY_ATTEMPTS = 4;

    private boolean tapToRetryEnabled;
    private int tapToRetryAttempts;

    public void init() {
        tapToRetryEnabled = false;
        reset();
    }

    public void reset() {
        tapToRetryAttempts = 0;
    }

    public boolean shouldRetryOnTap() {
        return tapToRetryEnabled && tapToRetryAttempts < MAX_TAP_TO_RETRY_ATTEMPTS;
    }
}

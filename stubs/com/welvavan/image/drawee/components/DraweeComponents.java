// Stand-in for an outside image pipeline that no registry serves under these names:
// RetryManager under another name.
package com.welvavan.image.drawee.components;

public class DraweeComponents extends RetryManager {

    public boolean shouldRetry() {
        return shouldRetryOnTap();
    }
}

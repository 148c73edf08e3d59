/*
 * Callback contract for reporting an image load's progress, success and failure.
 */
package com.welvavan.framework.base.image;

public interface ImageLoadCallback {
    void onProgressUpdate(float progress);
    void onSuccess();
    void onFailure();
}

// Stand-in for an outside image pipeline that no registry serves under these names:
// the listener of a drawee controller.
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener {

    void onSubmit(String id, Object callerContext);

    void onFailure(String id, Throwable throwable);

    void onRelease(String id);

    void onFinalImageSet(String id, Object imageInfo, Animatable animatable);

    void onProgress(String id, float progress);

    void onIntermediateImageSet(String id, Object imageInfo);

    void onIntermediateImageFailed(String id, Throwable throwable);
}

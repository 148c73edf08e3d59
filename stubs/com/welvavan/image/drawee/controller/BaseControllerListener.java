// Stand-in for an outside image pipeline that no registry serves under these names:
// a controller listener that ignores every call; subclasses override what they need.
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener implements ControllerListener {

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
    }

    @Override
    public void onRelease(String id) {
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
    }

    @Override
    public void onProgress(String id, float progress) {
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }
}

// Stand-in for an outside image pipeline that no registry serves under these names:
// a controller listener with named callbacks: the final image goes to onFinalImageSet, which hands
// it to onSuccess unless overridden.
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;

public class ImageLoadListener extends BaseControllerListener {

    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        onSuccess(id, imageInfo, animatable);
    }

    public void onSuccess(String id, Object imageInfo, Animatable animatable) {
    }

    public void onFailure(String id, Throwable throwable) {
    }

    public void onProgress(String id, float progress) {
    }
}

// Stand-in for an outside image pipeline that no registry serves under these names:
// collects a controller's settings (the stand-in always builds a new controller and the view
// releases the old one, so setOldController keeps nothing).
package com.welvavan.image.drawee.controller;

import com.welvavan.image.drawee.components.DraweeController;
import com.welvavan.image.pipeline.request.ImageRequest;

public abstract class AbstractDraweeControllerBuilder {

    /** How far a controller's fetch may go. */
    public enum CacheLevel {
        FULL_FETCH, DISK_CACHE, BITMAP_MEMORY_CACHE
    }

    private ImageRequest imageRequest;
    private ImageRequest lowResImageRequest;
    private boolean autoPlayAnimations;
    private Object callerContext;
    private ControllerListener controllerListener;

    public AbstractDraweeControllerBuilder setImageRequest(ImageRequest request) {
        imageRequest = request;
        return this;
    }

    public AbstractDraweeControllerBuilder setLowResImageRequest(ImageRequest request) {
        lowResImageRequest = request;
        return this;
    }

    public AbstractDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        autoPlayAnimations = autoPlay;
        return this;
    }

    public AbstractDraweeControllerBuilder setCallerContext(Object context) {
        callerContext = context;
        return this;
    }

    public AbstractDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        controllerListener = listener;
        return this;
    }

    public AbstractDraweeControllerBuilder setOldController(DraweeController controller) {
        return this;
    }

    public abstract DraweeController build();

    protected ImageRequest getImageRequest() {
        return imageRequest;
    }

    protected ImageRequest getLowResImageRequest() {
        return lowResImageRequest;
    }

    protected boolean getAutoPlayAnimations() {
        return autoPlayAnimations;
    }

    protected Object getCallerContext() {
        return callerContext;
    }

    protected ControllerListener getControllerListener() {
        return controllerListener;
    }
}

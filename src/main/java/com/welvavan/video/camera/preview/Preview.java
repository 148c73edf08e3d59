package com.welvavan.video.camera.preview;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The view that a camera backend draws its preview into, either a SurfaceView or a TextureView.
 */
public abstract class Preview {

    public interface Callback {
        void onSurfaceChanged();
    }

    private Callback callback;

    private int width;
    private int height;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public abstract Surface getSurface();

    public abstract View getView();

    public abstract boolean isReady();

    /**
     * Null unless the preview is backed by a SurfaceView.
     */
    public SurfaceHolder getSurfaceHolder() {
        return null;
    }

    /**
     * Null unless the preview is backed by a TextureView.
     */
    public SurfaceTexture getSurfaceTexture() {
        return null;
    }

    protected void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

package com.welvavan.video.camera.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Preview drawn into a TextureView added to the parent.
 */
@TargetApi(14)
public class TextureViewPreview extends Preview {

    private final TextureView textureView;

    private Surface surface;

    public TextureViewPreview(Context context, ViewGroup parent) {
        textureView = new TextureView(context);
        parent.addView(textureView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                setSize(width, height);
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                setSize(0, 0);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    @Override
    public Surface getSurface() {
        if (surface == null && textureView.getSurfaceTexture() != null) {
            surface = new Surface(textureView.getSurfaceTexture());
        }
        return surface;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    public boolean isReady() {
        return textureView.getSurfaceTexture() != null;
    }
}

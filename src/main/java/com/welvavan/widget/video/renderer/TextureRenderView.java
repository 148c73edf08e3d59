/*
 * A TextureView-backed RenderView that forwards SurfaceTexture lifecycle events to every added
 * RenderCallback through a private dispatcher. When a texture becomes available, the dispatcher
 * wraps it in a new Surface inside a binder and records the size. The binder hands that Surface to
 * the player via setSurface. Size changes and every frame update report the recorded size with
 * format 0. Destruction is reported before the texture is released. setVideoSize only resizes the
 * view's layout params.
 */
package com.welvavan.widget.video.renderer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.widget.video.HlxMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * TargetApi only quiets lint about API 14 calls; it adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TextureRenderView extends TextureView implements RenderView {

    private SurfaceTextureDispatcher callbackDispatcher = new SurfaceTextureDispatcher();

    public TextureRenderView(@NonNull Context context) {
        super(context);
        init();
    }

    public TextureRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * TextureView keeps a single listener, so another setSurfaceTextureListener call would cut off
     * every RenderCallback.
     */
    private void init() {
        setSurfaceTextureListener(callbackDispatcher);
    }

    @Override
    public void addCallback(RenderCallback callback) {
        callbackDispatcher.addCallback(callback);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Unlike the SurfaceView variant, no buffer size is set. getLayoutParams is null until the
        // view has layout params, so call this only after the view is added to a parent.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void removeCallback(RenderCallback callback) {
        callbackDispatcher.removeCallback(callback);
    }

    private class TextureBinder implements RenderPlayerBinder {

        private Surface surface;

        private TextureBinder(SurfaceTexture texture) {
            // Each availability event gets its own Surface wrapping that texture.
            surface = new Surface(texture);
        }

        @Override
        public void attachTo(HlxMediaPlayer player) {
            player.setSurface(surface);
        }
    }

    private class SurfaceTextureDispatcher implements SurfaceTextureListener {

        /**
         * Keyed by the callback itself, so a duplicate add keeps one entry; iteration order is
         * unspecified.
         */
        private Map<RenderCallback, RenderCallback> callbacks = new HashMap<>();
        private TextureBinder binder;
        /**
         * Last size seen from availability or size-change events; 0 until the texture first
         * becomes available.
         */
        private int width, height;

        private void addCallback(RenderCallback callback) {
            this.callbacks.put(callback, callback);
        }

        private void removeCallback(RenderCallback callback) {
            this.callbacks.remove(callback);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Replaces any earlier binder, so later events carry the Surface for the current
            // texture.
            binder = new TextureBinder(surfaceTexture);
            this.width = width;
            this.height = height;
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(binder, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            this.width = width;
            this.height = height;
            for (RenderCallback callback : callbacks.keySet()) {
                // The texture listener supplies no pixel format, so 0 is passed.
                callback.onSizeChanged(binder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(binder);
            }
            // Returning true lets TextureView release the SurfaceTexture itself once callbacks
            // have run.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // Reports the last known size on every frame update.
            for (RenderCallback callback : callbacks.keySet()) {
                // Runs once per frame, so any work in onSizeChanged happens at frame rate. The
                // size only changes when an availability or size event stored a new one.
                callback.onSizeChanged(binder, 0, width, height);
            }
        }
    }
}

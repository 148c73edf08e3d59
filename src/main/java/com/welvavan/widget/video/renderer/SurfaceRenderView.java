/*
 * A SurfaceView-backed RenderView. A private dispatcher registered on the SurfaceHolder forwards
 * creation, change and destruction to every added RenderCallback. It passes a binder that gives
 * the holder to the player through setDisplay. The binder is rebuilt on each surfaceCreated and
 * reused by the change and destroy events that follow. setVideoSize sets the holder's buffer size
 * and resizes the view to match.
 */
package com.welvavan.widget.video.renderer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welvavan.widget.video.HlxMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class SurfaceRenderView extends SurfaceView implements RenderView {

    /**
     * Built at field initialization, so it exists before either constructor registers it in init.
     */
    private SurfaceCallbackDispatcher callbackDispatcher = new SurfaceCallbackDispatcher();

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(callbackDispatcher);
    }

    @Override
    public void addCallback(RenderCallback callback) {
        callbackDispatcher.addCallback(callback);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // setFixedSize sets the buffer size apart from the view size. getLayoutParams is null
        // until the view has layout params, so call this only after the view is added to a parent.
        getHolder().setFixedSize(width, height);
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

    private class SurfaceCallbackDispatcher implements SurfaceHolder.Callback {

        /**
         * Keyed by the callback itself, so the map works as a set: adding the same callback twice
         * keeps one entry. HashMap iteration order is unspecified.
         */
        private Map<RenderCallback, RenderCallback> callbacks = new HashMap<>();
        private SurfaceBinder binder;

        /**
         * A callback added after the surface exists gets no onSurfaceCreated; only later change or
         * destroy events reach it.
         */
        private void addCallback(RenderCallback callback) {
            callbacks.put(callback, callback);
        }

        private void removeCallback(RenderCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            binder = new SurfaceBinder(surfaceHolder);
            for (RenderCallback callback : callbacks.keySet()) {
                // SurfaceHolder gives no size at creation, so 0, 0 is passed; the size arrives
                // through surfaceChanged.
                callback.onSurfaceCreated(binder, 0, 0);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            for (RenderCallback callback : callbacks.keySet()) {
                // Callbacks receive the binder for the surface being torn down, so they can detach
                // from it.
                callback.onSurfaceDestroyed(binder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSizeChanged(binder, format, width, height);
            }
        }
    }

    private class SurfaceBinder implements RenderPlayerBinder {

        private SurfaceHolder holder;

        private SurfaceBinder(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void attachTo(HlxMediaPlayer player) {
            // The player draws into the holder's surface.
            player.setDisplay(holder);
        }
    }
}

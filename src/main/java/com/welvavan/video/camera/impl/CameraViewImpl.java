/*
 * Abstract camera backend that leaves camera control to subclasses and itself drives the preview
 * render path through native GL code. initTexture blocks while the GL thread initialises native GL
 * on the preview surface and wraps the returned texture in a SurfaceTexture, then queues a resize
 * to the preview size. Each frame that texture reports queues drawFrame, which latches the image
 * and passes its transform with the beauty, tone, bright and recording values to native drawing;
 * stopGl tears the pipeline down. Every native GL call runs on the single glExecutor thread in
 * submission order.
 */
package com.welvavan.video.camera.impl;

import android.annotation.TargetApi;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.View;

import com.welvavan.framework.base.utils.Keep;
import com.welvavan.video.base.PixelFormat;
import com.welvavan.video.camera.base.AspectRatio;
import com.welvavan.video.camera.base.CameraDefaults;
import com.welvavan.video.camera.preview.Preview;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public abstract class CameraViewImpl {

    protected final Callback callback;
    protected final Preview preview;

    /**
     * Levels stay within 0 to 1 because their setters clamp them; drawFrame reads them on the GL
     * thread for each frame.
     */
    protected float beautyLevel = 0f;
    protected float toneLevel = 0f;
    protected float brightLevel = 0f;
    protected boolean recording = false;
    protected int beautyMode = CameraDefaults.BEAUTY_MODE_OFF;

    CameraViewImpl(Callback callback, Preview preview) {
        this.callback = callback;
        this.preview = preview;
    }

    public View getView() {
        return preview.getView();
    }

    public abstract boolean start();

    public abstract void stop();

    // Picks the supported range closest to 30-30 fps.
    protected int[] chooseFpsRange() {
        int[] bestRange;
        int minDiff = Integer.MAX_VALUE;
        Set<int[]> ranges = getSupportedFpsRanges();
        // Needs a non-empty set, since iterator().next() on an empty one throws
        // NoSuchElementException.
        bestRange = ranges.iterator().next();
        for (int[] range : ranges) {
            // Distance is the sum of both endpoint gaps, e.g. {15,30} scores 15, {24,30} scores 6
            // and {30,30} scores 0; on a tie the range met first in iteration order is kept.
            int diff = Math.abs(range[0] - 30) + Math.abs(range[1] - 30);
            if (diff < minDiff) {
                minDiff = diff;
                bestRange = range;
            }
        }
        return bestRange;
    }

    public abstract boolean isCameraOpened();

    public abstract void setDisplayOrientation(int orientation);

    public abstract int getSensorOrientation();

    public abstract void setFacing(int facing);

    public abstract int getFacing();

    public abstract void setFlashMode(int flashMode);

    public abstract void setFpsRange(int[] fpsRange);

    public abstract void setAutoFocus(boolean autoFocus);

    public abstract boolean setAspectRatio(AspectRatio ratio);

    public abstract AspectRatio getAspectRatio();

    public abstract Set<AspectRatio> getSupportedAspectRatios();

    public abstract void pausePreview();

    public abstract void resumePreview();

    public abstract int getPreviewWidth();
    public abstract int getPreviewHeight();

    /**
     * Becomes true only once native init returned a texture and a SurfaceTexture was built on it.
     */
    protected boolean textureReady = false;
    public boolean isTextureReady() {
        return textureReady;
    }

    protected SurfaceTexture surfaceTexture;

    public void setBeautyMode(int mode) {
        beautyMode = mode;
    }

    public int getBeautyMode() {
        return beautyMode;
    }

    public void setBeautyLevel(float level) {
        // Clamps into the 0 to 1 range, so 1.5 is stored as 1 and -0.2 as 0; tone and bright
        // levels follow the same rule.
        beautyLevel = Math.max(CameraDefaults.BEAUTY_MIN, Math.min(CameraDefaults.BEAUTY_MAX, level));
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setToneLevel(float level) {
        toneLevel = Math.max(CameraDefaults.TONE_MIN, Math.min(CameraDefaults.TONE_MAX, level));
    }

    public float getToneLevel() {
        return toneLevel;
    }

    public void setBrightLevel(float level) {
        brightLevel = Math.max(CameraDefaults.BRIGHT_MIN, Math.min(CameraDefaults.BRIGHT_MAX, level));
    }

    public float getBrightLevel() {
        return brightLevel;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean r) {
        recording = r;
    }

    /**
     * ON always enables beauty; AUTO enables it only while getRenderMode() returns 1, and any
     * other mode disables it.
     */
    protected boolean isBeautyEnabled() {
        return beautyMode == CameraDefaults.BEAUTY_MODE_ON
                || (beautyMode == CameraDefaults.BEAUTY_MODE_AUTO
                && getRenderMode() == 1);
    }

    public abstract void setPixelFormat(PixelFormat format);

    public abstract Set<PixelFormat> getSupportedPixelFormats();

    public abstract PixelFormat getPixelFormat();

    public abstract Set<int[]> getSupportedFpsRanges();

    public abstract int[] getFpsRange();

    public abstract int getRenderMode();

    public abstract boolean isAutoFocus();

    public abstract int getFlashMode();

    public abstract void releaseCamera();

    /**
     * Texture creation must finish before the resize is queued; any failure, including one raised
     * on the GL thread, clears textureReady and queues native teardown.
     */
    protected void initTexture() {
        try {
            surfaceTexture = createSurfaceTexture(preview.getSurface());
            resizeGl(preview.getWidth(), preview.getHeight());
        } catch (Exception e) {
            textureReady = false;
            stopGl();
        }
    }

    @TargetApi(11)
    private SurfaceTexture createSurfaceTexture(final Surface surface)
            throws ExecutionException, InterruptedException {
        // Runs on the GL thread so the texture is created in the same thread as every later native
        // GL call; the caller waits on future.get(), which rethrows a failure inside call as
        // ExecutionException.
        Future<SurfaceTexture> future = glExecutor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return createTexture();
            }

            public SurfaceTexture createTexture() throws Exception {
                final AssetManager assets = preview.getView().getContext().getAssets();
                // The flag passed to native init is true only on API level 18 and above.
                boolean useExt = Build.VERSION.SDK_INT >= 18;
                int textureID = nativeGLInit(surface, assets, useExt);
                SurfaceTexture st = null;
                // A negative id means native init failed: null is returned, so drawFrame and
                // stopGl skip the SurfaceTexture work.
                if (textureID < 0) {
                    textureReady = false;
                } else {
                    st = new SurfaceTexture(textureID);
                    // Frame callbacks do not draw directly but queue drawFrame on the GL thread.
                    st.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                        @Override
                        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                            drawFrame();
                        }
                    });
                    textureReady = true;
                }
                return st;
            }
        });
        return future.get();
    }

    protected void resizeGl(final int width, final int height) {
        glExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeGLResize(width, height);
            }
        });
    }

    /**
     * updateTexImage must run on the thread whose GL context owns the texture, which is why the
     * whole draw is queued on glExecutor rather than run on the callback thread.
     */
    @TargetApi(11)
    private void drawFrame() {
        glExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();

                    surfaceTexture.getTransformMatrix(textureMatrix);

                    // Beauty is sent as 0 when isBeautyEnabled() is false, so the stored level
                    // survives a mode change.
                    nativeGLDraw(textureMatrix,
                            isBeautyEnabled() ? beautyLevel : 0f, toneLevel, brightLevel, recording);
                }
            }
        });

    }

    /**
     * Queued behind any pending draws, so those run before teardown; nulling surfaceTexture makes
     * draws queued afterwards skip their work.
     */
    @TargetApi(14)
    protected void stopGl() {
        glExecutor.execute(new Runnable() {
            @Override
            public void run() {
                nativeGLStop();
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                    surfaceTexture = null;
                }
            }
        });
    }

    /**
     * A single thread keeps all native GL init, resize, draw and stop calls serialised in the
     * order they are queued.
     */
    private ExecutorService glExecutor = Executors.newSingleThreadExecutor();

    /**
     * Reused 4x4 matrix that getTransformMatrix fills for each frame; it is only touched on the GL
     * thread.
     */
    private float[] textureMatrix = new float[16];

    @Keep
    private native int nativeGLInit(Surface surface, AssetManager assets, boolean oes);

    @Keep
    private native void nativeGLResize(int width, int height);

    @Keep
    private native void nativeGLDraw(float[] textureMatrix,
                                     float beauty, float tone, float bright, boolean record);

    @Keep
    private native void nativeGLStop();

    /**
     * Events the implementation reports to its owner; preview frames and pictures arrive as raw
     * byte arrays.
     */
    public interface Callback {

        void onCameraOpened();

        void onCameraClosed();

        void onPreviewFrame(byte[] data);

        void onPictureTaken(byte[] data);

    }

}

package com.welvavan.video.camera.impl;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.util.SparseArrayCompat;

import com.welvavan.video.base.PixelFormat;
import com.welvavan.video.camera.base.AspectRatio;
import com.welvavan.video.camera.base.CameraDefaults;
import com.welvavan.video.camera.base.Size;
import com.welvavan.video.camera.base.SizeMap;
import com.welvavan.video.camera.preview.Preview;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Camera backend on the android.hardware.Camera API. The preview goes through the native GL
 * renderer when its texture could be set up, and straight to the preview view otherwise.
 */
@SuppressWarnings("deprecation")
public class CameraImpl extends CameraViewImpl {

    private static final SparseArrayCompat<String> FLASH_MODES = new SparseArrayCompat<>();

    static {
        FLASH_MODES.put(CameraDefaults.FLASH_OFF, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES.put(CameraDefaults.FLASH_ON, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(CameraDefaults.FLASH_TORCH, Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODES.put(CameraDefaults.FLASH_AUTO, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES.put(CameraDefaults.FLASH_RED_EYE, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    private int cameraId = -1;
    private Camera camera;
    private Camera.Parameters cameraParameters;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private final SizeMap previewSizes = new SizeMap();

    private AspectRatio aspectRatio;
    private Size previewSize;
    private int[] fpsRange;
    private PixelFormat pixelFormat = PixelFormat.NV21;

    private boolean showingPreview;
    private boolean autoFocus;
    private int facing;
    private int flash;
    private int displayOrientation;

    public CameraImpl(Callback callback, Preview preview) {
        super(callback, preview);
        preview.setCallback(new Preview.Callback() {
            @Override
            public void onSurfaceChanged() {
                if (camera != null) {
                    setUpPreview();
                    adjustCameraParameters();
                }
            }
        });
    }

    @Override
    public boolean start() {
        chooseCamera();
        if (cameraId == -1) {
            return false;
        }
        openCamera();
        if (camera == null) {
            return false;
        }
        if (preview.isReady()) {
            setUpPreview();
        }
        showingPreview = true;
        camera.startPreview();
        return true;
    }

    @Override
    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
        }
        showingPreview = false;
        if (textureReady) {
            textureReady = false;
            stopGl();
        }
        releaseCamera();
    }

    private void setUpPreview() {
        try {
            if (!textureReady && surfaceTexture == null && preview.getSurface() != null) {
                initTexture();
            }
            if (textureReady && surfaceTexture != null) {
                camera.setPreviewTexture(surfaceTexture);
            } else if (preview.getSurfaceHolder() != null) {
                camera.setPreviewDisplay(preview.getSurfaceHolder());
            } else {
                camera.setPreviewTexture(preview.getSurfaceTexture());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        if (displayOrientation == orientation) {
            return;
        }
        displayOrientation = orientation;
        if (isCameraOpened()) {
            cameraParameters.setRotation(calcCameraRotation(orientation));
            camera.setParameters(cameraParameters);
            final boolean needsToStopPreview = showingPreview && android.os.Build.VERSION.SDK_INT < 14;
            if (needsToStopPreview) {
                camera.stopPreview();
            }
            camera.setDisplayOrientation(calcDisplayOrientation(orientation));
            if (needsToStopPreview) {
                camera.startPreview();
            }
        }
    }

    @Override
    public int getSensorOrientation() {
        return cameraInfo.orientation;
    }

    @Override
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (isCameraOpened()) {
            stop();
            start();
        }
    }

    @Override
    public int getFacing() {
        return facing;
    }

    @Override
    public void setFlashMode(int flashMode) {
        if (flashMode == flash) {
            return;
        }
        if (setFlashInternal(flashMode)) {
            camera.setParameters(cameraParameters);
        }
    }

    @Override
    public int getFlashMode() {
        return flash;
    }

    @Override
    public void setFpsRange(int[] range) {
        fpsRange = range;
        if (isCameraOpened() && range != null) {
            cameraParameters.setPreviewFpsRange(range[0], range[1]);
            camera.setParameters(cameraParameters);
        }
    }

    @Override
    public int[] getFpsRange() {
        return fpsRange;
    }

    @Override
    public Set<int[]> getSupportedFpsRanges() {
        Set<int[]> ranges = new HashSet<>();
        if (cameraParameters != null) {
            ranges.addAll(cameraParameters.getSupportedPreviewFpsRange());
        }
        return ranges;
    }

    @Override
    public void setAutoFocus(boolean autoFocus) {
        if (this.autoFocus == autoFocus) {
            return;
        }
        if (setAutoFocusInternal(autoFocus)) {
            camera.setParameters(cameraParameters);
        }
    }

    @Override
    public boolean isAutoFocus() {
        if (!isCameraOpened()) {
            return autoFocus;
        }
        String focusMode = cameraParameters.getFocusMode();
        return focusMode != null && focusMode.contains("continuous");
    }

    @Override
    public boolean setAspectRatio(AspectRatio ratio) {
        if (aspectRatio == null || !isCameraOpened()) {
            // Handle this later when camera is opened
            aspectRatio = ratio;
            return true;
        } else if (!aspectRatio.equals(ratio)) {
            final Set<Size> sizes = previewSizes.getSizes(ratio);
            if (sizes == null) {
                return false;
            }
            aspectRatio = ratio;
            adjustCameraParameters();
            return true;
        }
        return false;
    }

    @Override
    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public Set<AspectRatio> getSupportedAspectRatios() {
        return previewSizes.getRatios();
    }

    @Override
    public void pausePreview() {
        if (camera != null && showingPreview) {
            camera.stopPreview();
            showingPreview = false;
        }
    }

    @Override
    public void resumePreview() {
        if (camera != null && !showingPreview) {
            camera.startPreview();
            showingPreview = true;
        }
    }

    @Override
    public int getPreviewWidth() {
        return previewSize == null ? 0 : previewSize.getWidth();
    }

    @Override
    public int getPreviewHeight() {
        return previewSize == null ? 0 : previewSize.getHeight();
    }

    @Override
    public void setPixelFormat(PixelFormat format) {
        pixelFormat = format;
        if (isCameraOpened()) {
            cameraParameters.setPreviewFormat(format.toImageFormat());
            camera.setParameters(cameraParameters);
        }
    }

    @Override
    public Set<PixelFormat> getSupportedPixelFormats() {
        Set<PixelFormat> formats = new HashSet<>();
        if (cameraParameters != null) {
            for (Integer format : cameraParameters.getSupportedPreviewFormats()) {
                PixelFormat pf = PixelFormat.fromImageFormat(format);
                if (pf.valid) {
                    formats.add(pf);
                }
            }
        }
        return formats;
    }

    @Override
    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    /**
     * 1 while the preview is drawn by the native GL renderer, 0 when it goes straight to the view.
     */
    @Override
    public int getRenderMode() {
        return textureReady ? 1 : 0;
    }

    @Override
    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
            callback.onCameraClosed();
        }
    }

    private void chooseCamera() {
        int wanted = facing == CameraDefaults.FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == wanted) {
                cameraId = i;
                return;
            }
        }
        cameraId = -1;
    }

    private void openCamera() {
        if (camera != null) {
            releaseCamera();
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        cameraParameters = camera.getParameters();
        previewSizes.clear();
        for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
            previewSizes.addSize(new Size(size.width, size.height));
        }
        if (aspectRatio == null || previewSizes.getSizes(aspectRatio) == null) {
            aspectRatio = CameraDefaults.DEFAULT_ASPECT_RATIO;
            if (previewSizes.getSizes(aspectRatio) == null) {
                aspectRatio = previewSizes.getRatios().iterator().next();
            }
        }
        adjustCameraParameters();
        camera.setDisplayOrientation(calcDisplayOrientation(displayOrientation));
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                callback.onPreviewFrame(data);
            }
        });
        callback.onCameraOpened();
    }

    private void adjustCameraParameters() {
        SortedSet<Size> sizes = previewSizes.getSizes(aspectRatio);
        if (sizes == null) {
            return;
        }
        Size size = chooseOptimalSize(sizes);
        if (showingPreview) {
            camera.stopPreview();
        }
        previewSize = size;
        cameraParameters.setPreviewSize(size.getWidth(), size.getHeight());
        cameraParameters.setRotation(calcCameraRotation(displayOrientation));
        List<Integer> formats = cameraParameters.getSupportedPreviewFormats();
        if (formats != null && formats.contains(pixelFormat.toImageFormat())) {
            cameraParameters.setPreviewFormat(pixelFormat.toImageFormat());
        }
        if (fpsRange == null && !cameraParameters.getSupportedPreviewFpsRange().isEmpty()) {
            fpsRange = chooseFpsRange();
        }
        if (fpsRange != null) {
            cameraParameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        setAutoFocusInternal(autoFocus);
        setFlashInternal(flash);
        camera.setParameters(cameraParameters);
        if (textureReady) {
            resizeGl(preview.getWidth(), preview.getHeight());
        }
        if (showingPreview) {
            camera.startPreview();
        }
    }

    /**
     * The smallest size that covers the preview view, or the largest size when none does.
     */
    private Size chooseOptimalSize(SortedSet<Size> sizes) {
        if (!preview.isReady()) {
            return sizes.first();
        }
        int desiredWidth;
        int desiredHeight;
        final int surfaceWidth = preview.getWidth();
        final int surfaceHeight = preview.getHeight();
        if (displayOrientation == CameraDefaults.ORIENTATION_90
                || displayOrientation == CameraDefaults.ORIENTATION_270) {
            desiredWidth = surfaceHeight;
            desiredHeight = surfaceWidth;
        } else {
            desiredWidth = surfaceWidth;
            desiredHeight = surfaceHeight;
        }
        Size result = null;
        for (Size size : sizes) {
            result = size;
            if (desiredWidth <= size.getWidth() && desiredHeight <= size.getHeight()) {
                return size;
            }
        }
        return result;
    }

    private int calcDisplayOrientation(int screenOrientationDegrees) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (cameraInfo.orientation + screenOrientationDegrees) % 360) % 360;
        } else {
            return (cameraInfo.orientation - screenOrientationDegrees + 360) % 360;
        }
    }

    private int calcCameraRotation(int screenOrientationDegrees) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (cameraInfo.orientation + screenOrientationDegrees) % 360;
        } else {
            final int landscapeFlip = (screenOrientationDegrees == 90 || screenOrientationDegrees == 270) ? 180 : 0;
            return (cameraInfo.orientation + screenOrientationDegrees + landscapeFlip) % 360;
        }
    }

    private boolean setAutoFocusInternal(boolean autoFocus) {
        this.autoFocus = autoFocus;
        if (isCameraOpened()) {
            final List<String> modes = cameraParameters.getSupportedFocusModes();
            if (autoFocus && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            } else {
                cameraParameters.setFocusMode(modes.get(0));
            }
            return true;
        }
        return false;
    }

    private boolean setFlashInternal(int flash) {
        if (isCameraOpened()) {
            List<String> modes = cameraParameters.getSupportedFlashModes();
            String mode = FLASH_MODES.get(flash);
            if (modes != null && modes.contains(mode)) {
                cameraParameters.setFlashMode(mode);
                this.flash = flash;
                return true;
            }
            String currentMode = FLASH_MODES.get(this.flash);
            if (modes == null || !modes.contains(currentMode)) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                this.flash = CameraDefaults.FLASH_OFF;
                return true;
            }
            return false;
        }
        this.flash = flash;
        return false;
    }
}

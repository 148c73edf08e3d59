package com.welvavan.video.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.welvavan.logger.Logger;
import com.welvavan.video.VideoLibLoader;

import java.util.List;

/**
 * Helpers around android.hardware.Camera for the recorder screens.
 */
@SuppressWarnings("deprecation")
public class CameraUtils {
    private static final String TAG = "CameraUtils";

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public static int getCameraCount() {
        return getNumberOfCameras();
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The first back camera, or camera 0 when there is none.
     */
    public static int getDefaultCameraId() {
        int id = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        return id < 0 ? 0 : id;
    }

    /**
     * The first front camera, or the default camera when there is none.
     */
    public static int getSwitchCameraId() {
        int id = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        return id < 0 ? getDefaultCameraId() : id;
    }

    public static boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Null when the camera is in use or cannot be opened.
     */
    public static Camera openCamera(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.e(TAG, "open camera " + cameraId + " failed: " + e);
            return null;
        }
    }

    public static Camera openCameraById(int cameraId) {
        return openCamera(cameraId);
    }

    public static void setFlashMode(Camera camera, boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "set flash mode failed: " + e);
        }
    }

    public static void setFocusMode(String focusMode, Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFocusModes();
            if (modes != null && modes.contains(focusMode)) {
                params.setFocusMode(focusMode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "set focus mode failed: " + e);
        }
    }

    public static List<Camera.Size> getSupportedSizes(Camera camera) {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters().getSupportedPreviewSizes();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The GL preview draws through the native video library, so it is unusable until that library
     * has been loaded.
     */
    public static boolean isGlPreviewUnsupported(int cameraId) {
        return !VideoLibLoader.getInstance().isLoaded();
    }

    /**
     * The size whose shorter side is closest to the target, preferring the larger on ties.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int target) {
        if (sizes == null) {
            return null;
        }
        Camera.Size optimal = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(Math.min(size.width, size.height) - target);
            if (diff < minDiff || (diff == minDiff && size.width * size.height > optimal.width * optimal.height)) {
                optimal = size;
                minDiff = diff;
            }
        }
        return optimal;
    }

    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}

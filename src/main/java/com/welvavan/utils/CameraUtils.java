package com.welvavan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvavan.ActivityLauncher;
import com.welvavan.StoragePaths;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;

import java.io.File;

/**
 * Taking a photo with the camera or picking one from the gallery, then cropping it. The page
 * hands its activity results to handleCameraResult: a taken or picked photo goes on to the crop
 * page, and the crop's result gives the path of the cropped picture.
 */
public class CameraUtils {

    private static final String TAG = "CameraUtils";

    public static final int REQUEST_TAKE_PHOTO = 1601;
    public static final int REQUEST_PICK_PHOTO = 1602;
    public static final int REQUEST_CROP_PHOTO = 1603;

    /** Where the camera writes the photo being taken. */
    private static String cameraPath;
    /** Where the crop page writes the picture being cropped. */
    private static String cropPath;

    public static void takePhoto(Activity activity) {
        cameraPath = StoragePaths.createTempFilePath() + ".jpg";
        File file = new File(cameraPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            Logger.error(TAG, "no camera app " + e);
        }
    }

    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            Logger.error(TAG, "no gallery app " + e);
        }
    }

    /**
     * The path of the photo that takePhoto just had taken, without the crop step; null for
     * other results.
     */
    public static String getResultPicturePath(int resultCode, int requestCode, Intent data, Activity activity) {
        if (resultCode != Activity.RESULT_OK || requestCode != REQUEST_TAKE_PHOTO) {
            return null;
        }
        return cameraPath;
    }

    /**
     * Handles a result of takePhoto, pickPhoto or the crop page. A photo goes on to the crop page
     * (into outputPath, or a new temporary file when null) with the aspect ratio given (0 for a
     * free crop) and null is returned; the crop's result returns the cropped picture's path.
     * Other results return null.
     */
    public static String handleCameraResult(int resultCode, int requestCode, Intent data, Activity activity,
                                            String outputPath, float aspectRatioX, float aspectRatioY) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri source = null;
        if (requestCode == REQUEST_TAKE_PHOTO && cameraPath != null) {
            source = Uri.fromFile(new File(cameraPath));
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null) {
            source = data.getData();
        } else if (requestCode == REQUEST_CROP_PHOTO) {
            String path = cropPath;
            cropPath = null;
            return path != null && new File(path).exists() ? path : null;
        }
        if (source == null) {
            return null;
        }
        cropPath = outputPath != null ? outputPath : StoragePaths.createTempFilePath() + ".jpg";
        boolean freeStyle = aspectRatioX <= 0 || aspectRatioY <= 0;
        ActivityLauncher.openCropFull(activity, REQUEST_CROP_PHOTO, freeStyle, source,
                Uri.fromFile(new File(cropPath)), aspectRatioX, aspectRatioY);
        return null;
    }
}

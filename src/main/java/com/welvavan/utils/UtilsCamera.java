package com.welvavan.utils;

import android.app.Activity;
import android.content.Intent;

import com.welvavan.bbs.R;

/**
 * Photo of a chat room (icon, notice picture): a menu to take or pick it, and its results turned
 * into a cropped picture (see CameraUtils).
 */
public class UtilsCamera extends CameraUtils {

    public static void showPhotoMenu(Activity activity) {
        AvatarDialogHelper.showAvatarPickerWithTitle(activity, activity.getString(R.string.select_photo));
    }

    /**
     * As handleCameraResult; square crops 1:1, else the crop is free.
     */
    public static String onPickResultToCrop(int resultCode, int requestCode, Intent data, Activity activity,
                                            String outputPath, boolean square) {
        float ratio = square ? 1.0f : 0f;
        return handleCameraResult(resultCode, requestCode, data, activity, outputPath, ratio, ratio);
    }
}

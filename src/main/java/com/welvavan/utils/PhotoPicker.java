package com.welvavan.utils;

import android.app.Activity;

/**
 * Photo taking and picking of the avatar menu (see CameraUtils).
 */
public class PhotoPicker extends CameraUtils {

    public static void selectPhoto(Activity activity) {
        pickPhoto(activity);
    }
}

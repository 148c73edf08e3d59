/*
 * Integer codes and float bounds shared by the camera code: flash, facing and beauty-mode codes,
 * the two orientation values, the 0 to 1 range that CameraViewImpl clamps beauty, tone and bright
 * levels into, and a 4:3 default aspect ratio.
 */
package com.welvavan.video.camera.base;

public class CameraDefaults {
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_270 = 270;

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public static final float BEAUTY_MIN = 0f;
    public static final float BEAUTY_MAX = 1f;

    public static final float TONE_MIN = 0f;
    public static final float TONE_MAX = 1f;

    public static final float BRIGHT_MIN = 0f;
    public static final float BRIGHT_MAX = 1f;

    public static final int BEAUTY_MODE_OFF = 0;
    public static final int BEAUTY_MODE_ON = 1;
    /**
     * CameraViewImpl counts AUTO as enabled only while getRenderMode() returns 1.
     */
    public static final int BEAUTY_MODE_AUTO = 2;

    public static final AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);
}

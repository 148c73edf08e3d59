package com.welvavan.utils;

/**
 * Photo taking and picking of the avatar dialog (see CameraUtils).
 */
public class PhotoUtil extends CameraUtils {
}

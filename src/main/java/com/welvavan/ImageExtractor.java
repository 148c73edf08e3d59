/*
 * Contract for producing a Bitmap from a source string such as a file path.
 */
package com.welvavan;

import android.graphics.Bitmap;

public interface ImageExtractor {

    public Bitmap extractFrame(String uriForSourceImage);
}

/*
 * Holds one decoded animation frame, its display delay, and a link to the following frame.
 */
package com.welvavan.widget.gif;

import android.graphics.Bitmap;

public class GifFrame {
    public Bitmap image;
    public int delay;
    public GifFrame nextFrame = null;

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}

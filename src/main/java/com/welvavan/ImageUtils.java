package com.welvavan;

import com.welvavan.framework.base.image.PaintView;

/**
 * Image loading of the medal list, over ActivityLauncher.
 */
public class ImageUtils {

    public static void loadImage(PaintView view, String url) {
        ActivityLauncher.loadImage(view, url);
    }
}

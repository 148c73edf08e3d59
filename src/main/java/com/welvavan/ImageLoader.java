package com.welvavan;

import com.welvavan.framework.base.image.PaintView;

/**
 * Image loading of the medal layout, over ActivityLauncher.
 */
public class ImageLoader {

    public static void loadImage(PaintView view, String url) {
        ActivityLauncher.loadImage(view, url);
    }
}

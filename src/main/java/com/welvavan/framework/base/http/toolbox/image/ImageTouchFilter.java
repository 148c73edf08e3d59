package com.welvavan.framework.base.http.toolbox.image;

import android.widget.ImageView;

/**
 * Decides whether a network image takes a touch itself: an image view that shows nothing yet
 * (not even its placeholder) takes the down event, so listeners only see taps on a visible image.
 */
class ImageTouchFilter {

    static boolean shouldConsume(ImageView view) {
        return view.getDrawable() == null;
    }
}

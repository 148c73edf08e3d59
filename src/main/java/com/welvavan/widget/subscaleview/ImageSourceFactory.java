package com.welvavan.widget.subscaleview;

import android.net.Uri;

/**
 * Makes the {@link ImageSource}s of {@link SubsamplingScaleImageViewDragClose}.
 */
public final class ImageSourceFactory {

    private ImageSourceFactory() {
    }

    /** A picture read through the content resolver: a file:// or content:// uri. */
    public static ImageSource fromUri(Uri uri) {
        return new ImageSource(uri);
    }
}

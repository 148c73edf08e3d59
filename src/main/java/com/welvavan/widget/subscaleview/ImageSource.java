package com.welvavan.widget.subscaleview;

import android.net.Uri;

/**
 * Where {@link SubsamplingScaleImageViewDragClose} reads its picture from.
 */
public final class ImageSource {

    final Uri uri;

    ImageSource(Uri uri) {
        this.uri = uri;
    }
}

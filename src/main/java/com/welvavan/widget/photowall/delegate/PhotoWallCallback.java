/*
 * Receives photo wall results: a new selection with its full-image flag, or in-place picture
 * changes.
 */
package com.welvavan.widget.photowall.delegate;

import com.welvavan.module.picture.PictureUnit;

import java.util.List;

public interface PhotoWallCallback {

    void onPicturesSelected(List<PictureUnit> units, boolean fullImage);

    void onPicturesChanged();
}

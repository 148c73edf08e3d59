package com.welvavan.widget.photowall;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture wall of the game detail page: a {@link PhotoWall} filled one photo at a time.
 */
public class CrackPhotoWall extends PhotoWall {

    public CrackPhotoWall(Context context) {
        super(context);
    }

    public CrackPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAllPhoto() {
        clearPhotos();
    }

    /**
     * Puts the photo in the free slot at the end of the wall.
     */
    public void addPhoto(Unit photo) {
        replaceLastPhoto(photo);
    }
}

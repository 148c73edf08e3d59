/*
 * Abstract API for a photo wall. create returns a PhotoWallDelegateImpl built over the given
 * context, picture list and callback. Callers start crop, edit and preview through it, then hand
 * activity results back through onActivityResult.
 */
package com.welvavan.widget.photowall.delegate;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.welvavan.module.picture.PictureUnit;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoWallDelegate {

    /**
     * The list is kept by reference, so the delegate's updates show up in the caller's own list.
     */
    public static PhotoWallDelegate create(@NonNull Context context, @NonNull ArrayList<PictureUnit> units, PhotoWallCallback photoWallCallback) {
        return new PhotoWallDelegateImpl(context, units, photoWallCallback);
    }

    public abstract List<PictureUnit> getSelectedUnits();

    public abstract boolean getFullImage();

    public abstract boolean getEditEnabled();

    public abstract void setFullImage(boolean fullImage);

    public abstract void setEditEnabled(boolean editEnabled);

    public abstract void cropPicture(PictureUnit unit, int position);

    public abstract void previewPictures(int position, int maxCount);

    public abstract void release();

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void editPicture(PictureUnit unit, int position);
}

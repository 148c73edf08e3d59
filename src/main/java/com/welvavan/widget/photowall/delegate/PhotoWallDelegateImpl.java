/*
 * Keeps a list of picture units for a photo wall and opens preview, crop and edit screens from the
 * Activity passed as context, each under its own request code. Results reach it only through
 * onActivityResult, which routes them by request code. It writes returned paths into the shared
 * units in place, notifies the callback, and returns true when it handled a result. Crop and edit
 * first record the output path and unit index, and a later result is applied only when its path
 * matches that record. The fullImage and editEnabled flags go to the preview screen and decide
 * which units count as selected.
 */
package com.welvavan.widget.photowall.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import com.welvavan.AppDirs;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.picture.PictureUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallDelegateImpl extends PhotoWallDelegate {

    /**
     * Distinct request codes that onActivityResult uses to tell which screen a result came from.
     */
    protected final static int REQUEST_SELECT = 1;
    protected final static int REQUEST_SAVE = 2;
    protected final static int REQUEST_CROP = 3;
    protected final static int REQUEST_EDIT = 4;

    private final Context context;
    /**
     * The caller's list itself, not a copy; results update its units in place, and pendingCrop and
     * pendingEdit hold indexes into it.
     */
    private final ArrayList<PictureUnit> units;
    private final PhotoWallCallback callback;
    /**
     * Output path and units index of the last crop started; a crop result is applied only if its
     * returned path equals this path.
     */
    private Pair<String, Integer> pendingCrop;
    /**
     * The same record for the last edit started, checked against the editor's returned path.
     */
    private Pair<String, Integer> pendingEdit;

    private boolean fullImage = false;
    private boolean editEnabled = false;

    public PhotoWallDelegateImpl(Context context, ArrayList<PictureUnit> units, PhotoWallCallback callback) {
        this.context = context;
        this.units = units;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Selection and save results count only with RESULT_OK; crop and edit results below are
        // checked for any result code, gated by non-null data and the path match.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT) {
                // Passes the stored fullImage setting as the full-image flag.
                ArrayList<PictureUnit> result = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                callback.onPicturesSelected(result, fullImage);
                return true;
            } else if (requestCode == REQUEST_SAVE) {
                ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_SAVED_PATHS");
                // Saved paths are matched to units by index and stop at the shorter list, so 3
                // units and 2 paths update units 0 and 1 only; a unit that now has a local path
                // drops its fid.
                for (int pos = 0; pos < units.size() && pos < paths.size(); pos++) {
                    PictureUnit unit = units.get(pos);
                    unit.localPath = paths.get(pos);
                    if (!CollectionUtils.isEmpty(unit.fid) && !CollectionUtils.isEmpty(unit.localPath))
                        unit.fid = null;
                }
                callback.onPicturesChanged();
                return true;
            }
        }

        if (requestCode == REQUEST_CROP && data != null) {
            String path = data.getStringExtra("EXTRA_OUTPUT_PATH");
            // The returned path must be non-empty and equal to the recorded one: with pendingCrop
            // (p, 2) and EXTRA_OUTPUT_PATH p, units[2].localPath becomes p, while any other result
            // falls through.
            if (!CollectionUtils.isEmpty(path) && pendingCrop != null && path.equals(pendingCrop.first)) {
                PictureUnit unit = units.get(pendingCrop.second);
                unit.localPath = pendingCrop.first;
                if (!CollectionUtils.isEmpty(unit.fid) && !CollectionUtils.isEmpty(unit.localPath))
                    unit.fid = null;
                callback.onPicturesChanged();
                return true;
            }
        }
        if (requestCode == REQUEST_EDIT && data != null) {
            String path = data.getStringExtra("EXTRA_PARAM_PATH");
            // Unlike crop, the edited file must also exist; the result goes to editedLocalPath and
            // leaves localPath unchanged.
            if (FileUtils.exists(path) && pendingEdit != null && path.equals(pendingEdit.first)) {
                PictureUnit unit = units.get(pendingEdit.second);
                unit.editedLocalPath = pendingEdit.first;
                if (!CollectionUtils.isEmpty(unit.fid) && !CollectionUtils.isEmpty(unit.editedLocalPath))
                    unit.fid = null;
                callback.onPicturesChanged();
                return true;
            }
        }

        // False tells the caller this result was not handled here.
        return false;
    }

    @Override
    public List<PictureUnit> getSelectedUnits() {
        // Keeps list order; a unit counts when its local file exists or, with editing on, its
        // edited file exists, so units with only a url are left out.
        List<PictureUnit> picsToSave = new ArrayList<>();

        for (PictureUnit unit : units) {
            if ((!CollectionUtils.isEmpty(unit.localPath) && FileUtils.exists(unit.localPath))
                    || (editEnabled && FileUtils.exists(unit.editedLocalPath))) {
                picsToSave.add(unit);
            }
        }
        return picsToSave;
    }

    @Override
    public boolean getFullImage() {
        return fullImage;
    }

    @Override
    public boolean getEditEnabled() { return editEnabled; }

    @Override
    public void setFullImage(boolean fullImage) {
        this.fullImage = fullImage;
    }

    @Override
    public void setEditEnabled(boolean editEnabled) { this.editEnabled = editEnabled; }

    @Override
    public void cropPicture(PictureUnit unit, int position) {
        // An existing local file or a non-empty url is needed; otherwise a toast is shown and
        // nothing starts.
        if (!FileUtils.exists(unit.localPath) && CollectionUtils.isEmpty(unit.url)) {
            UIHelper.showToast(context, context.getString(R.string.image_no_exist));
            return;
        }

        Uri from;
        // A local file is preferred over the url.
        if (FileUtils.exists(unit.localPath)) {
            File file = new File(unit.localPath);
            from = UriUtils.fromFile(file);
        } else {
            from = UriUtils.fromString(unit.url);
        }
        String path = AppDirs.newImagePath();
        // Recorded before starting the crop so onActivityResult can match the returned path to
        // this unit's position.
        pendingCrop = new Pair<>(path, position);
        Uri to = UriUtils.fromFile(new File(path));
        // context must be an Activity here and in edit and preview, or the cast throws
        // ClassCastException.
        UIHelper.startCropPicture((Activity) context, REQUEST_CROP, true, from, to, 0, 0);
    }

    @Override
    public void editPicture(PictureUnit unit, int position) {
        if (!FileUtils.exists(unit.localPath) && CollectionUtils.isEmpty(unit.url)) {
            UIHelper.showToast(context, context.getString(R.string.image_no_exist));
            return;
        }

        Uri from;
        // Source order is the edited file when editing is on and it exists, then the local file,
        // then the url; the guard above checks only the local file and url.
        if (editEnabled && FileUtils.exists(unit.editedLocalPath)) {
            File file = new File(unit.editedLocalPath);
            from = UriUtils.fromFile(file);
        } else if (FileUtils.exists(unit.localPath)) {
            File file = new File(unit.localPath);
            from = UriUtils.fromFile(file);
        } else {
            from = UriUtils.fromString(unit.url);
        }
        String path = AppDirs.newImagePath();
        pendingEdit = new Pair<>(path, position);
        UIHelper.startPictureEdit((Activity) context, REQUEST_EDIT, from, path);
    }

    @Override
    public void previewPictures(int position, int maxCount) {
        // The chosen pictures come back under REQUEST_SELECT and are handed to the callback
        // together with fullImage.
        UIHelper.startPicturePreview((Activity) context, REQUEST_SELECT, maxCount, units, position, fullImage, editEnabled);
    }

    @Override
    public void release() {
    }

}

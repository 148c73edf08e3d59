package com.welvavan.utils;

import android.app.Activity;
import android.view.View;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.widget.photowall.PhotoWall2;

/**
 * Adds pictures to a post: opens the picture chooser for the page's photo wall, whose
 * handleActivityResult takes the selection.
 */
public class PhotoPickUtils {

    /** Request code of the photo wall's selection (PhotoWall2's select request). */
    private static final int REQUEST_SELECT = 1;
    private static final int MAX_SELECTED = 8;
    private static final int FROM_PAGE_PUBLISH = 1;

    public static void startPick(Activity activity) {
        View view = activity.findViewById(R.id.photowall2);
        if (view instanceof PhotoWall2) {
            ((PhotoWall2) view).openPicker(FROM_PAGE_PUBLISH);
        } else {
            ActivityLauncher.openMultiPictureChooserFull(activity, REQUEST_SELECT, MAX_SELECTED, null,
                    FROM_PAGE_PUBLISH, false, false);
        }
    }
}

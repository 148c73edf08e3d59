/*
 * Shows a two-entry menu for choosing where a new avatar comes from. Entry 0 starts camera capture
 * through PhotoUtil.takePhoto and entry 1 opens photo picking through PhotoUtil.pickPhoto. Either
 * choice then dismisses the dialog. Each call builds a new dialog and stores it in a static field,
 * because the anonymous listener reaches the dialog through that field.
 */
package com.welvavan.utils;

import android.app.Activity;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class AvatarDialogHelper extends PhotoUtil {

    /**
     * Holds the most recently built picker. The listener reads this field at click time, so a
     * click dismisses whichever picker was created last.
     */
    private static MenuDialog dialog;

    public static void showAvatarPicker(final Activity activity) {
        showAvatarPickerWithTitle(activity, "");
    }

    /**
     * If CollectionUtils.isEmpty reports the title as empty, the modify_avatar string is used as
     * the heading.
     */
    public static void showAvatarPickerWithTitle(final Activity activity, String title) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(new MenuDialog.MenuItem2(activity.getString(R.string.take_photo_now), 0, 0));
        list.add(new MenuDialog.MenuItem2(activity.getString(R.string.select_photo), 1, 0));
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                // The indices match the order in which the two entries were added above. Any other
                // index only dismisses the dialog.
                if (index == 0) {
                    PhotoUtil.takePhoto(activity);
                } else if (index == 1) {
                    PhotoUtil.pickPhoto(activity);
                }
                AvatarDialogHelper.dialog.dismiss();
            }
        };
        dialog = new MenuDialog(activity, list, listener, ThemeUtils.getThemeStyle(), 1);
        if (CollectionUtils.isEmpty(title)) {
            dialog.show(activity.getString(R.string.modify_avatar));
        } else {
            dialog.show(title);
        }
    }
}

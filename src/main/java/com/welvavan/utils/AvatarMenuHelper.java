/*
 * Shows a two-item menu dialog for changing an avatar and routes the choice to methods inherited
 * from PhotoPicker: index 0 calls takePhoto, index 1 calls selectPhoto.
 */
package com.welvavan.utils;

import android.app.Activity;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class AvatarMenuHelper extends PhotoPicker {
    /**
     * Shared by all calls; each show replaces it, and the click listener dismisses whatever dialog
     * it holds when the click arrives.
     */
    private static CommonMenuDialog menuDialog;

    public static void showAvatarMenu(final Activity activity) {
        showAvatarMenuWithTitle(activity,"");
    }

    public static void showAvatarMenuWithTitle(final Activity activity,String title) {
        ArrayList<Object> list = new ArrayList<>();
        list.add(new CommonMenuDialog.CommonMenuDialogAdapter.MenuItem(activity.getString(AppResources.StringRes2.take_photo_now), 0, 0));
        list.add(new CommonMenuDialog.CommonMenuDialogAdapter.MenuItem(activity.getString(AppResources.StringRes2.select_photo), 1, 0));
        CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener mMenuListener = new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int inIndex, Object inItem) {
                if (inIndex == 0){
                    takePhoto(activity);
                } else if (inIndex == 1) {
                    selectPhoto(activity);
                }
                // Dismisses after either action, and also for any other index.
                menuDialog.dismiss();
            }
        };
        menuDialog = new CommonMenuDialog(activity, list, mMenuListener, ThemeUtils.currentTheme(), 1);
        // An empty title is replaced by the modify_avatar string; both branches then show the
        // dialog the same way, with a null first argument.
        if(CollectionUtils.isEmpty(title)){
            title = activity.getString(AppResources.StringRes2.modify_avatar);
            menuDialog.show(null, title);
        }
        else
        {
            menuDialog.show(null, title);
        }
    }

}

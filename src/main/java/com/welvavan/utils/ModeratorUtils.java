package com.welvavan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.welvavan.data.UserBaseInfo;

/**
 * UtilsRole under the names the recommended topic screens use.
 */
public class ModeratorUtils extends UtilsRole {

    public static int getNameColor(Context context, UserBaseInfo user) {
        return getNickColor(context, user);
    }

    public static void bindRoleIcon(Context context, ImageView icon, UserBaseInfo user) {
        setRoleIcon(icon, user);
    }
}

package com.welvavan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.welvavan.data.UserBaseInfo;

/**
 * UtilsRole under the names the topic detail and friend lists use.
 */
public class UserColorUtils extends UtilsRole {

    public static int getNameColor(Context context, UserBaseInfo user) {
        return getNickColor(context, user);
    }

    public static int getLevelBackground(int level) {
        return getHuluRes(level);
    }

    public static void setRoleIcon(Context context, ImageView icon, UserBaseInfo user) {
        setRoleIcon(icon, user);
    }
}

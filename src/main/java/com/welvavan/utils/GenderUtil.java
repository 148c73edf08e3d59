package com.welvavan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;

/**
 * UtilsRole under the names the user lists use: nick colours, role icons, level and gender icons.
 */
public class GenderUtil extends UtilsRole {

    public static void setRoleIcon(Context context, ImageView icon, UserBaseInfo user) {
        setRoleIcon(icon, user);
    }

    public static void showRoleIcon(Context context, ImageView icon, UserBaseInfo user) {
        setRoleIcon(icon, user);
    }

    public static int getLevelIcon(int level) {
        return getHuluRes(level);
    }

    public static Drawable getGenderDrawable(Context context, int gender) {
        return getSexIcon(context, gender);
    }

    /** The background of the gender label: 1 is female, anything else male. */
    public static Drawable getGenderBackground(Context context, int gender) {
        return context.getResources().getDrawable(gender == 1 ? R.drawable.bg_gender_female : R.drawable.bg_gender_male);
    }
}

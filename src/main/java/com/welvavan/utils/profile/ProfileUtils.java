package com.welvavan.utils.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * The logo of a profession aspect: the drawable named ic_profession_ followed by the aspect's
 * letters and digits in lower case. Null when the aspect has no such drawable.
 */
public class ProfileUtils {

    public static Drawable getProfessionAspectDrawable(Context context, String aspect) {
        if (aspect == null) {
            return null;
        }
        String name = "ic_profession_" + aspect.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]", "");
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}

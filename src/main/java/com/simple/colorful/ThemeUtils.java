package com.simple.colorful;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.pref.PrefConstants;
import com.welvavan.pref.PrefMode;

/**
 * Day/night mode of the app and the values of theme attributes in the current theme.
 * Mode 0 is day, mode 1 is night; the mode is kept in shared preferences.
 */
public class ThemeUtils {

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    private static final String PREF_NAME = "colorful-theme";
    private static final String KEY_MODE = "theme_mode";

    private static int themeMode = -1;

    private ThemeUtils() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 for day, 1 for night.
     */
    public static synchronized int getThemeId() {
        if (themeMode < 0) {
            themeMode = prefs().getInt(KEY_MODE, MODE_DAY);
        }
        return themeMode;
    }

    /**
     * Stores the mode and tells the open activities and fragments (message 0 with the mode).
     */
    public static void setThemeMode(int mode) {
        synchronized (ThemeUtils.class) {
            themeMode = mode;
            prefs().edit().putInt(KEY_MODE, mode).apply();
        }
        EventNotifyCenter.notifyEvent(PrefMode.class, 0, mode);
        EventNotifyCenter.notifyEvent(PrefConstants.class, 0, mode);
    }

    public static void switchDayNightMode() {
        setThemeMode(isNightMode() ? MODE_DAY : MODE_NIGHT);
    }

    public static void toggleNightMode() {
        switchDayNightMode();
    }

    public static boolean isDayMode() {
        return getThemeId() != MODE_NIGHT;
    }

    public static boolean isNightMode() {
        return getThemeId() == MODE_NIGHT;
    }

    public static boolean isDayTheme() {
        return isDayMode();
    }

    public static boolean isNightTheme() {
        return isNightMode();
    }

    /**
     * Night flag for the menu dialogs.
     */
    public static boolean getThemeMode() {
        return isNightMode();
    }

    public static boolean currentTheme() {
        return isNightMode();
    }

    public static boolean getThemeStyle() {
        return isNightMode();
    }

    public static boolean getMenuStyle() {
        return isNightMode();
    }

    /**
     * Style of the app's dialogs; its attributes follow the activity's theme.
     */
    public static int getDialogTheme() {
        return R.style.theme_dialog_normal;
    }

    public static int getDialogStyle() {
        return getDialogTheme();
    }

    public static int getDialogThemeResId() {
        return getDialogTheme();
    }

    // ---- attributes of a theme ----

    public static int getResourceId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static int getInt(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    public static Drawable getDrawable(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    public static ColorStateList getColorStateList(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        ColorStateList list = a.getColorStateList(0);
        a.recycle();
        return list;
    }

    public static int getDimension(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        int size = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return size;
    }

    public static int getColor(Resources.Theme theme, int attr) {
        TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    // ---- attributes of a context's theme ----

    public static int getColor(Context context, int attr) {
        return getColor(context.getTheme(), attr);
    }

    public static int getAttrColor(Context context, int attr) {
        return getColor(context, attr);
    }

    public static int getColorFromAttr(Context context, int attr) {
        return getColor(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        return getColor(context, attr);
    }

    public static int resolveColor(Context context, int attr) {
        return getColor(context, attr);
    }

    public static int resolveTextColor(Context context, int attr) {
        return getColor(context, attr);
    }

    public static ColorStateList getColorStateList(Context context, int attr) {
        return getColorStateList(context.getTheme(), attr);
    }

    public static Drawable getDrawable(Context context, int attr) {
        return getDrawable(context.getTheme(), attr);
    }

    public static Drawable getAttrDrawable(Context context, int attr) {
        return getDrawable(context, attr);
    }

    public static Drawable getThemeDrawable(Context context, int attr) {
        return getDrawable(context, attr);
    }

    public static Drawable getDrawableAttr(Context context, int attr) {
        return getDrawable(context, attr);
    }

    public static Drawable getDrawableFromAttr(Context context, int attr) {
        return getDrawable(context, attr);
    }

    public static int getResourceId(Context context, int attr) {
        return getResourceId(context.getTheme(), attr);
    }

    public static int getAttrResId(Context context, int attr) {
        return getResourceId(context, attr);
    }

    public static int getAttrResourceId(Context context, int attr) {
        return getResourceId(context, attr);
    }

    public static int getThemedDrawableRes(Context context, int attr) {
        return getResourceId(context, attr);
    }

    public static int getAttrInt(Context context, int attr) {
        return getInt(context.getTheme(), attr);
    }

    public static int getInteger(Context context, int attr) {
        return getAttrInt(context, attr);
    }

    public static float getFloat(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        if (value.type == TypedValue.TYPE_FLOAT) {
            return value.getFloat();
        }
        return value.data;
    }
}

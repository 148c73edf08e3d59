/*
 * Static wrapper over the default SharedPreferences for small persisted values: a first-time icon
 * marker, a float marker, per-type "shown today" dates under day_ keys, per-type package names
 * under root_ keys, and free-form boolean flags. init must run before any other method, since each
 * of them reads or writes prefs. The app variant is fixed at class load from the package name.
 */
package com.welvavan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvavan.framework.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppSettings {

    public static final int VARIANT_WELVAVAN = 1;
    public static final int VARIANT_GAME_TOOLS = 2;

    /**
     * Evaluated once at class load, so AppContext must already hold a context; package
     * "com.welvavan.gametools" gives VARIANT_GAME_TOOLS, any other package gives VARIANT_WELVAVAN.
     */
    public static final int appVariant = AppContext.getInstance().getAppContext()
            .getPackageName().equals("com.welvavan.gametools") ? VARIANT_GAME_TOOLS : VARIANT_WELVAVAN ;

    public static boolean useAlternateLayout =
            ActivityLauncher.isGameToolsApp() || ActivityLauncher.isIccGameApp();

    private static final String CREATE_ICON_KEY = "create_icon";
    private static final String DAY_KEY_PREFIX = "day_";
    private static final String ROOT_KEY_PREFIX = "root_";

    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns false on the very first call and stores the key, then true on every later call:
     * false, then true, then true.
     */
    public static boolean isFirstCreateIcon() {
        if (!prefs.contains(CREATE_ICON_KEY)) {
            prefs.edit().putBoolean(CREATE_ICON_KEY, true).apply();
            return false;
        }
        return true;
    }


    private static String FLOAT_OK_KEY = "float_ok";
    /**
     * Only an in-memory shortcut; it becomes true only when markFloatOk itself writes the key,
     * otherwise isFloatOk falls back to checking prefs.
     */
    private static boolean floatOkCached = false;

    public static boolean isFloatOk() {
        if (floatOkCached) {
            return true;
        }
        return prefs.contains(FLOAT_OK_KEY);
    }

    public static void markFloatOk() {
        if (!floatOkCached && !prefs.contains(FLOAT_OK_KEY)) {
            floatOkCached = true;
            prefs.edit().putBoolean(FLOAT_OK_KEY, true).apply();
        }
    }

    public static void markDayShown(String typeName) {
        final String strKeyName = DAY_KEY_PREFIX + typeName;
        // Today as yyyy-MM-dd in the device's default time zone; isDayShown builds the same
        // string, so a mark counts until that calendar day ends.
        final SimpleDateFormat todaySDF = new SimpleDateFormat("yyyy-MM-dd");
        final String strToday = todaySDF.format(new Date());

        prefs.edit().putString(strKeyName, strToday).apply();
    }

    public static boolean isDayShown(String typeName) {
        // In debug builds every type reads as not shown, so day-limited items appear each time.
        if (HTApplication.DEBUG) {
            return false;
        }
        final String strKeyName = DAY_KEY_PREFIX + typeName;
        // The key is the prefix plus the type, e.g. "popup" reads "day_popup"; a missing entry
        // yields "" and counts as not shown.
        final String strLastDay = prefs.getString(strKeyName, "");
        if (strLastDay.length() == 0) {
            return false;
        }

        final SimpleDateFormat todaySDF = new SimpleDateFormat("yyyy-MM-dd");
        final String strToday = todaySDF.format(new Date());
        return strToday.equals(strLastDay);
    }

    public static void setDayPackName(String typeName, String packName) {
        // Uses the root_ key read by getRootPackName, separate from the day_ key of markDayShown.
        final String strKeyName = ROOT_KEY_PREFIX + typeName;

        prefs.edit().putString(strKeyName, packName).apply();
    }

    public static String getRootPackName(String typeName) {
        final String strKeyName = ROOT_KEY_PREFIX + typeName;
        final String strPackName = prefs.getString(strKeyName, "");
        // An empty stored value is reported as null, the same as a missing key.
        if (strPackName.length() == 0) {
            return null;
        }

        return strPackName;
    }

    /**
     * These keys have no prefix, so a typeName equal to another stored key, such as create_icon,
     * reads or overwrites it; missing keys read as false.
     */
    public static void setFlag(String typeName, Boolean fixed) {
        prefs.edit().putBoolean(typeName, fixed).apply();
    }

    public static Boolean getFlag(String typeName) {
        return prefs.getBoolean(typeName, false);

    }
}

package com.welvavan;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;

/**
 * App-wide state kept across restarts: whether the float window has been shown once, and per
 * game type the last found package of the no-root game tools and whether a fixed build was made.
 */
public class GlobalConfigApp {

    private static final String PREF_NAME = "global_config";
    private static final String KEY_FLOAT_SUCCESS = "float_success";
    private static final String KEY_FIX_PACK = "has_fix_pack_";
    private static final String KEY_NO_ROOT_GAME_PACK = "last_no_root_game_pack_";

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFloatSuccess() {
        return prefs().getBoolean(KEY_FLOAT_SUCCESS, false);
    }

    public static void setFloatSuccess() {
        prefs().edit().putBoolean(KEY_FLOAT_SUCCESS, true).apply();
    }

    public static boolean getHasFixPack(String type) {
        return prefs().getBoolean(KEY_FIX_PACK + type, false);
    }

    public static void setHasFixPack(String type, boolean fixed) {
        prefs().edit().putBoolean(KEY_FIX_PACK + type, fixed).apply();
    }

    public static String getLastNoRootGamePack(String type) {
        return prefs().getString(KEY_NO_ROOT_GAME_PACK + type, null);
    }

    /** A null package clears the stored one. */
    public static void setLastNoRootGamePack(String type, String pack) {
        if (pack == null) {
            prefs().edit().remove(KEY_NO_ROOT_GAME_PACK + type).apply();
        } else {
            prefs().edit().putString(KEY_NO_ROOT_GAME_PACK + type, pack).apply();
        }
    }
}

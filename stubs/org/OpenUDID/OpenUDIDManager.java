// Stand-in for the OpenUDID library, which no registry serves: a random 64-bit id in hex, made once
// and kept in the app's preferences (the original also shared it with other apps, which is no longer
// possible on Android).
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDIDManager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String sOpenUDID;
    private static boolean sInitialized;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        sOpenUDID = id;
        sInitialized = true;
    }

    public static synchronized String getOpenUDID() {
        return sOpenUDID;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    public static boolean isOpenUDIDAvailable() {
        return true;
    }
}

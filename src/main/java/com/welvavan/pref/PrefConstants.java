/*
 * Mode values for getSharedPreferences, equal to Context.MODE_PRIVATE and
 * Context.MODE_WORLD_READABLE.
 */
package com.welvavan.pref;

public class PrefConstants {

    public static final int MODE_PRIVATE = 0;
    public static final int MODE_WORLD_READABLE = 1;

}

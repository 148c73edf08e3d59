// Stand-in for an outside image pipeline that no registry serves under these names:
// its log switch. Levels are android.util.Log levels; the default threshold is WARN.
package com.welvavan.image;

import android.util.Log;

public final class ImageLog {

    private static int minimumLevel = Log.WARN;

    private ImageLog() {
    }

    public static boolean isLoggable(int level) {
        return level >= minimumLevel;
    }
}

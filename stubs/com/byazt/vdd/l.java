// Stand-in for the live plugin's error logger, which no registry serves (the callers use its
// shortened names: l.yb logs a caught throwable).
package com.byazt.vdd;

import android.util.Log;

public final class l {

    private l() {
    }

    public static void yb(Throwable t) {
        Log.w("LivePlugin", t);
    }
}

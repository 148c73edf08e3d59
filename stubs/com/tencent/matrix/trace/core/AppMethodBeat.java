// Stand-in for Tencent Matrix's method tracer, which no registry serves: the real one records nothing
// until Matrix's trace plugin starts it, and no plugin is started here, so the hooks that the build
// put into methods return at once.
package com.tencent.matrix.trace.core;

import android.app.Activity;

public class AppMethodBeat {

    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean isFocus) {
    }
}

// Stand-in for the LinkedME deep-link SDK, which no registry serves: a link service, not rebuilt. The
// app's activities report their lifecycle to it; here nothing is tracked and no link is ever handed
// back. The callers use the SDK's shortened member names (aqa/amD for the instance, du for the
// instance with a context, aj..ao for onCreate..onDestroy, fk/fd for setImmediate), kept here.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.content.Context;

public class LinkedME {

    private static LinkedME sInstance;
    private boolean immediate;

    private LinkedME() {
    }

    public static synchronized LinkedME getInstance() {
        if (sInstance == null) sInstance = new LinkedME();
        return sInstance;
    }

    public static LinkedME getInstance(Context context) {
        return getInstance();
    }

    public static LinkedME aqa() {
        return getInstance();
    }

    public static LinkedME amD() {
        return getInstance();
    }

    public static LinkedME du(Context context) {
        return getInstance(context);
    }

    /** Whether a pending link may open its activity at once (there never is one here). */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public void fk(boolean immediate) {
        setImmediate(immediate);
    }

    public void fd(boolean immediate) {
        setImmediate(immediate);
    }

    public void aqg() {
    }

    public void aj(Activity activity) {
    }

    public void ak(Activity activity) {
    }

    public void al(Activity activity) {
    }

    public void am(Activity activity) {
    }

    public void an(Activity activity) {
    }

    public void ao(Activity activity) {
    }
}

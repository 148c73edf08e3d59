/*
 * Opens QZoneTailActivity with an explicit intent; no new-task flag is set, so callers should pass
 * an Activity context.
 */
package com.welvavan;

import android.content.Context;
import android.content.Intent;

import com.welvavan.ui.tools.activity.QZoneTailActivity;

public class QZoneTailLauncher extends ActivityLauncher {

    public static void launch(Context context) {
        Intent in = new Intent();
        in.setClass(context, QZoneTailActivity.class);
        context.startActivity(in);
    }

}

// Stand-in for the Douyin live plugin SDK, which no registry serves: the host activity that runs a
// plugin activity (mTargetActivity) for the live plugin, which is never loaded here. Focus changes are
// reported with the activity's own window token (Activity.mToken).
package com.bytedance.android.openliveplugin.stub.activity;

import android.app.Activity;

public class StubActivity extends Activity {

    public static class SuperActivity extends Activity {
        Activity mTargetActivity;

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            new ReportFocusChangeTask(this).run();
        }
    }
}

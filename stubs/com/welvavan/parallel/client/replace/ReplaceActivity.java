package com.welvavan.parallel.client.replace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvavan.parallel.client.ipc.ProcessManager;

/**
 * Stand-in for the parallel engine's placeholder activity, which the engine's hooks swap for a
 * plugin app's own activity; the engine is not rebuilt here. Started directly, it hands the
 * target intent it carries (extra "_parallel_|_target_") to ProcessManager and closes.
 */
public class ReplaceActivity extends Activity {

    public static final String EXTRA_TARGET = "_parallel_|_target_";
    public static final String EXTRA_USER_ID = "_parallel_|_user_id_";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent target = intent == null ? null : (Intent) intent.getParcelableExtra(EXTRA_TARGET);
        if (target != null) {
            ProcessManager.getInstance().startActivity(target, intent.getIntExtra(EXTRA_USER_ID, 0));
        }
        finish();
    }
}

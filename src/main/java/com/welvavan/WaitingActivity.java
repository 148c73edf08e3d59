/*
 * Shows a loading screen until HTApplication's multiDexReady flag is set. It then starts the
 * activity class named in its extras, passing on the launching intent's action, data, type, flags
 * and extras, and closes itself. A handler checks the flag at once and then once a second. The
 * extras survive recreation through the saved state, and onDestroy drops any pending check.
 */
package com.welvavan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.welvavan.bbs.AppResources;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseLoadingActivity;

/**
 * Waits until the secondary dex files are ready, then starts the activity
 * whose class name is stored in the extras.
 */
public class WaitingActivity extends HTBaseLoadingActivity {

    /**
     * Extras key for the target activity's class name; senders must use this exact string, and the
     * key is passed on to the target with the other extras.
     */
    public static final String TARGET_KEY = "TAEGET";

    /**
     * Key under which the forwarded extras are saved across recreation.
     */
    private static final String BUNDLE_KEY = "BUNDLE";

    private Handler mHandler;
    private Bundle mBundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_waiting);
        showLoading();
        themeHeader.setVisibility(View.GONE);
        msgTipView.setVisibility(View.GONE);

        // On a fresh start the extras come from the intent; after recreation they come from the
        // saved copy, so the target is not lost.
        if (savedInstanceState == null) {
            mBundle = getIntent().getExtras();
        } else {
            mBundle = savedInstanceState.getBundle(BUNDLE_KEY);
        }
        Logger.debug(this, "waiting activity bundle " + mBundle);

        // Message 1 drives the polling: each check either launches the target or reposts itself
        // 1000 ms later, so the wait has no limit.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Logger.i(WaitingActivity.this, "waiting handler dex available " + HTApplication.isMultiDexReady());
                if (HTApplication.isMultiDexReady()) {
                    launchTarget();
                } else {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        };
        mHandler.sendEmptyMessage(1);
    }

    private void launchTarget() {
        // Precondition: mBundle must hold the target's class name under TARGET_KEY.
        String className = mBundle.getString(TARGET_KEY);
        Intent intent = new Intent();
        intent.setClassName(this, className);
        intent.setAction(getIntent().getAction());
        intent.setDataAndType(getIntent().getData(), getIntent().getType());
        // Adds the launching intent's flags to the new intent.
        intent.addFlags(getIntent().getFlags());
        intent.putExtras(mBundle);
        Logger.i(this, "waiting act recv install multidex succ " + className + ", bundle " + mBundle);
        startActivity(intent);
        // finish takes the waiting screen off the back stack once the target has been started.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(BUNDLE_KEY, mBundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending check, so a destroyed activity neither launches the target nor keeps
        // polling.
        mHandler.removeCallbacksAndMessages(null);
    }
}

/*
 * Splash screen that, on creation, decides whether to start a background service instead of
 * showing the app, and on exit forwards its launch intent to the home screen. onCreate acts only
 * when the launch intent carries a "rootFlag" extra equal to 0; it then sets
 * ServiceFlags.launchedByRootFlag and branches on the MIUI version that MiuiUtils reports.
 * goToHome reuses the intent stored in onCreate, so it depends on onCreate having reached that
 * assignment.
 */
package com.welvavan.gametools.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.welvavan.gametools.R;
import com.welvavan.logger.HLog;
import com.welvavan.service.HlxServiceManager;
import com.welvavan.service.ServiceFlags;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.home.ToolHomeActivity;
import com.welvavan.ui.splash.FloorSplashActivity;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.widget.Constants;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SplashActivity extends FloorSplashActivity {

    private static final String TAG = "AppStart";

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        AppMethodBeat.i(53336);
        super.onCreate(savedInstanceState);
        if (exitRequested) {
            AppMethodBeat.o(53336);
            return;
        }

        mIntent = getIntent();
        if (mIntent == null) {
            AppMethodBeat.o(53336);
            return;
        }
        // The default of 1 means an intent without this extra takes the early return, like any
        // nonzero value; only an explicit 0 goes on.
        int rootFlag = mIntent.getIntExtra("rootFlag", 1);
        if (rootFlag != 0) {
            AppMethodBeat.o(53336);
            return;
        }
        ServiceFlags.launchedByRootFlag = true;
        if (MiuiUtils.getMiVersion() == Constants.MiVer.nomi) {
            launchService();
        } else if (MiuiUtils.getMiVersion() == Constants.MiVer.miv5 && MiuiUtils.isMiv5Ready(this)) {
            launchService();
        } else if (MiuiUtils.getMiVersion() == Constants.MiVer.miv6) {
            launchService();
        } else {
            // Reached for miv5 when isMiv5Ready is false: prepareMiv5 runs and then the app's own
            // process is killed. Versions other than nomi, miv5 and miv6 do nothing here.
            if (MiuiUtils.getMiVersion() == Constants.MiVer.miv5) {
                MiuiUtils.prepareMiv5(this);
                Process.killProcess(Process.myPid());
            }
        }
        AppMethodBeat.o(53336);
    }

    @Override
    protected void goToHome() {
        AppMethodBeat.i(53337);
        // While other activities are still alive the splash just closes without starting
        // ToolHomeActivity.
        if (!BaseActivity.noActivityAlive()) {
            finish();
            AppMethodBeat.o(53337);
            return;
        }

        // redirected makes the forward happen at most once; a repeat call is logged and ignored.
        if (redirected) {
            HLog.w(TAG, "redirect call twice");
            AppMethodBeat.o(53337);
            return;
        }
        redirected = true;


        HLog.info(this, "app splash exit....");

        // The launch intent, still holding its original extras such as rootFlag, is retargeted to
        // ToolHomeActivity with currentIdx forced to 0.
        mIntent.putExtra("currentIdx", 0);
        mIntent.setClass(this, ToolHomeActivity.class);
        startActivity(mIntent);

        finish();
        AppMethodBeat.o(53337);
    }

    private void launchService() {
        AppMethodBeat.i(53338);
        HlxServiceManager manager = new HlxServiceManager();
        manager.start(this);
        finish();
        AppMethodBeat.o(53338);
    }

    protected int getSplashImageRes() {
        return R.drawable.img_app_start2;
    }

    @Override
    protected int getSplashLogoRes() {
        return R.drawable.icon_welvavan_splash_logo;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}

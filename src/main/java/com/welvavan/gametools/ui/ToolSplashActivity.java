/*
 * Splash screen for the tool app. It supplies its logo to FloorSplashActivity and, when goToHome
 * is called, opens ToolHomeActivity on its first tab, passing on the launching intent's
 * third-party command and data URI. onCreate keeps the launching intent after the superclass has
 * run, unless the superclass set exitRequested. goToHome redirects at most once per instance, and
 * only when BaseActivity reports no live activity.
 */
package com.welvavan.gametools.ui;

import android.content.Intent;
import android.os.Bundle;

import com.welvavan.gametools.R;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.home.ToolHomeActivity;
import com.welvavan.ui.splash.FloorSplashActivity;

public class ToolSplashActivity extends FloorSplashActivity
{
    private static final String TAG2 = "AppStart";
    private Intent startIntent;

    @Override
    protected int getSplashLogoRes() {
        return R.drawable.icon_welvavan_splash_logo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (exitRequested)
            return;
        startIntent = getIntent();
        if (startIntent == null) {
            return;
        }
        int flags = startIntent.getIntExtra("rootFlag", 1);
        if (flags != 0)
        {
        }
    }

    /**
     * 关于闪屏界面，直接跳转到工具主页
     */
    @Override
    protected void goToHome()
    {
        // When BaseActivity reports an activity still alive, the splash finishes without starting
        // the home screen.
        if (!BaseActivity.noActivityAlive())
        {
            finish();
            return;
        }
        // The redirected flag stops a second call from starting ToolHomeActivity twice.
        if (redirected) {
            Logger.warn(TAG2, "redirect call twice");
            return;
        }
        redirected = true;
        Logger.info(this, "app splash exit....");
        Intent intent = new Intent();
        intent.putExtra("currentIdx", 0); // 首页Tab索引
        if(getIntent()!=null){
            String uriCommond=getIntent().getStringExtra("third_party_command_uri");
            if(uriCommond!=null){
                intent.putExtra("third_party_command_uri", uriCommond);
            }
            intent.setData(getIntent().getData());
        }
        intent.setClass(ToolSplashActivity.this, ToolHomeActivity.class);
        startActivity(intent);
        finish();
    }
}

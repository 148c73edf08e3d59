/*
 * Keeps the parent's command handling, but defers the pending URI to the tool splash screen when
 * no app activity is alive.
 */
package com.welvavan.ui.thirdparty;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.welvavan.gametools.ui.ToolSplashActivity;

public class ToolThirdPartyCommandActivity extends ThirdPartyCommandActivity {
    @Override
    protected void openSplash(@Nullable Uri pendingUri) {
        launchActivityForUri(pendingUri, ToolSplashActivity.class);
    }
}

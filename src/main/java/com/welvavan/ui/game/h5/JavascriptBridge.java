/*
 * Exposes native actions to the H5 game page: ending the game through H5GameManager, reporting the
 * Android SDK level, and opening a payment URL in an external app. H5BaseGameActivity gives each
 * WebView it configures its own instance. recycle drops the held context and game.
 */
package com.welvavan.ui.game.h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.KeepAnnotation;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.widget.webview.WebViewCompat;

import java.util.List;

public class JavascriptBridge implements WebViewCompat.Recyclable {

    private Context context;
    private GameInfo gameInfo;

    public JavascriptBridge(Context context, GameInfo gameInfo) {
        this.context = context;
        this.gameInfo = gameInfo;
    }

    @JavascriptInterface
    @KeepAnnotation
    public void logoutTask() {
        H5GameManager.getInstance().stopGame(gameInfo);
    }

    @JavascriptInterface
    @KeepAnnotation
    public int phoneBuildVersion() {
        // Lets page scripts branch on the device's API level.
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    @KeepAnnotation
    public boolean startPay(String url) {
        final Intent wxPay = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        wxPay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        wxPay.addCategory(Intent.CATEGORY_DEFAULT);
        wxPay.addCategory(Intent.CATEGORY_BROWSABLE);
        final List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(wxPay, PackageManager.MATCH_DEFAULT_ONLY);
        if (CollectionUtils.isEmptyCollection(resolveInfos)) {
            return false;
        }

        final Intent payActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        payActivity.addCategory(Intent.CATEGORY_BROWSABLE);
        payActivity.setPackage(resolveInfos.get(0).activityInfo.packageName);
        try {
            context.startActivity(payActivity);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void recycle() {
        context = null;
        gameInfo = null;
    }

}

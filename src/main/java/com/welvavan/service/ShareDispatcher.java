package com.welvavan.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.welvavan.logger.Logger;

import java.util.List;

/**
 * Shares a link to QQ or Qzone by handing title, summary and url to the app's share activity; when
 * the app is missing the system chooser is shown.
 */
public class ShareDispatcher {

    private static final String TAG = "ShareDispatcher";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QZONE_PACKAGE = "com.qzone";

    /**
     * Reset before each QQ share.
     */
    private static volatile boolean shareFlag;

    private final Context context;

    private ShareDispatcher(Context context) {
        this.context = context;
    }

    public static ShareDispatcher getInstance(Context context) {
        return new ShareDispatcher(context);
    }

    public static void setShareFlag(boolean flag) {
        shareFlag = flag;
    }

    public void shareToQQ(String title, String summary, String imageUrl, String targetUrl) {
        send(QQ_PACKAGE, title, summary, targetUrl);
    }

    public void shareToQzone(String title, String summary, List<String> imageUrls, String targetUrl) {
        send(QZONE_PACKAGE, title, summary, targetUrl);
    }

    private void send(String packageName, String title, String summary, String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + targetUrl);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, packageName + " not installed");
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

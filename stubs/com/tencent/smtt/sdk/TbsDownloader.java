// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the X5 core download is
// not rebuilt, so no download is ever needed.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsDownloader {

    public static boolean needDownload(Context context, boolean isDownloadForeground) {
        return false;
    }
}

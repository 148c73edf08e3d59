package com.welvavan.statistics;

import android.content.Context;
import android.net.Uri;

import com.welvavan.module.GameInfo;

import java.util.Properties;

/**
 * Reports the download links that are opened outside the app's downloader (net disks and other
 * pages), one event per opened link, with the game and the link's host.
 */
public class OrderUrlManager {

    private static OrderUrlManager instance;

    private final Context context;

    public static synchronized OrderUrlManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderUrlManager(context.getApplicationContext());
        }
        return instance;
    }

    private OrderUrlManager(Context context) {
        this.context = context;
    }

    public void reportDownloadUrl(String url, GameInfo info) {
        Properties properties = StatisticsManager.createProperties("order_download_url");
        properties.put("appid", String.valueOf(info.appid));
        properties.put("url", url);
        String host = Uri.parse(url).getHost();
        properties.put("domain", host == null ? "null" : host);
        properties.put("package", context.getPackageName());
        StatisticsManager.getInstance().report(properties);
    }
}

package com.welvavan.cooperationproducer.hlxsdk;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Opens a link of the web game SDK: the url is handed to WebGameSdkManager as the game to open,
 * which asks for login, fetches the agreement token and opens the page.
 */
public class HlxSdkManager {

    private static final HlxSdkManager INSTANCE = new HlxSdkManager();

    public static HlxSdkManager getInstance() {
        return INSTANCE;
    }

    private HlxSdkManager() {
    }

    public void openUrl(@NonNull Context context, @NonNull String url) {
        WebGameSdkManager.getInstance().start(context, url);
    }
}

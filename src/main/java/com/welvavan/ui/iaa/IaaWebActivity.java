package com.welvavan.ui.iaa;

import android.net.Uri;
import android.os.Bundle;

import com.welvavan.ui.profile.kingcard.FullScreenBrowserActivity;

/**
 * Full-screen page of an activity entry (PARAM_URL). The SDK token the entry was opened with
 * (SDK_TOKEN) is handed to the page as the sdkToken query parameter of its url.
 */
public class IaaWebActivity extends FullScreenBrowserActivity {

    public static final String EXTRA_SDK_TOKEN = "SDK_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(EXTRA_URL);
        String sdkToken = getIntent().getStringExtra(EXTRA_SDK_TOKEN);
        if (savedInstanceState == null && url != null && sdkToken != null && sdkToken.length() > 0) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("sdkToken", sdkToken).build().toString();
            getIntent().putExtra(EXTRA_URL, url);
        }
        super.onCreate(savedInstanceState);
    }
}

package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvavan.ui.base.WapActivity;
import com.welvavan.ui.game.h5.bean.SdkTokenInfo;

/**
 * The rebate apply page: the apply address opened with the SDK token the app exchanged for it,
 * plus the extras the caller built (the authorised version being applied for).
 */
public class RebateWebActivity extends WapActivity {

    private static final String EXTRA_AUTH_VERSION_ID = "auth_version_id";

    public static Bundle createExtras(long authVersionId) {
        Bundle extras = new Bundle();
        extras.putLong(EXTRA_AUTH_VERSION_ID, authVersionId);
        return extras;
    }

    public static void start(Activity activity, String applyUrl, SdkTokenInfo tokenInfo, @Nullable Bundle extras) {
        Uri.Builder builder = Uri.parse(applyUrl).buildUpon();
        if (tokenInfo != null) {
            builder.appendQueryParameter("token", tokenInfo.token)
                    .appendQueryParameter("apk_id", String.valueOf(tokenInfo.apkId))
                    .appendQueryParameter("src", String.valueOf(tokenInfo.src));
        }
        if (extras != null && extras.containsKey(EXTRA_AUTH_VERSION_ID)) {
            builder.appendQueryParameter(EXTRA_AUTH_VERSION_ID, String.valueOf(extras.getLong(EXTRA_AUTH_VERSION_ID)));
        }
        Intent intent = new Intent(activity, RebateWebActivity.class);
        intent.putExtra(URL_KEY, builder.build().toString());
        intent.putExtra(TITLE_KEY, "返利申请");
        activity.startActivity(intent);
    }
}

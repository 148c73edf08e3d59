package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welvavan.manager.RebateManager;
import com.welvavan.ui.base.WapActivity;

/**
 * A game's rebate activity page: the configured activity detail address for the game, in the
 * app's web page.
 */
public class RebateActivity extends WapActivity {

    public static void start(Activity activity, long appId) {
        String url = Uri.parse(RebateManager.getInstance().getActivityDetailUrl()).buildUpon()
                .appendQueryParameter("app_id", String.valueOf(appId))
                .build().toString();
        Intent intent = new Intent(activity, RebateActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, "返利活动");
        activity.startActivity(intent);
    }
}

package com.welvavan.data.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.game.ResourceGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** An installed game older than the server's version is counted on the game pages' download badge. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCountTest {

    @Test
    public void olderInstalledGameShowsInTheBadge() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.starminer";
        installed.versionCode = 2;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(TestSetup.framework().getPackageManager()).installPackage(installed);
        HttpServer server = TestSetup.server("/game/update/check/", ex -> TestSetup.reply(ex, 200,
                ("{\"status\":1,\"gameapps\":[{\"appid\":77,\"apptitle\":\"Star Miner\","
                        + "\"packname\":\"org.example.starminer\",\"versionCode\":3}]}")
                        .getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            DownloadCountsManager.getInstance().refreshInstalledApps(); // as the home's game tab does
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openResourceGame(from, 0);
            ResourceGameActivity page = Robolectric.buildActivity(ResourceGameActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            TextView badge = page.findViewById(R.id.tv_dm);
            for (int i = 0; i < 300 && badge.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(badge.getVisibility() == View.VISIBLE);
            assertEquals("1", badge.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.ui.authorlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

/** Another app asks a signed-in user for a quick login: the code the server gives goes back to that app. */
@RunWith(RobolectricTestRunner.class)
public class QuickAuthLoginTest {

    @Test
    public void codeGoesBackToTheAskingApp() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/sdk/oauth/code/ANDROID/4.1", "{\"status\":1,\"errCode\":0,\"code\":\"c-1\",\"nickName\":\"ann\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            AppSettings.getInstance().setPrivacyAgreed(true);
            Community.signIn(42, "ann");
            // the game app starts the login screen; the system names it as the referrer
            Intent ask = new Intent(TestSetup.framework(), FloorQuickAuthLoginActivity.class)
                    .setData(Uri.parse("hlxquicklogin://com.example.game?appid=1001"))
                    .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.game"));
            FloorQuickAuthLoginActivity login = Robolectric.buildActivity(FloorQuickAuthLoginActivity.class, ask)
                    .setup().get();

            assertTrue(Community.waitFor(login::isFinishing));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/sdk/oauth/code/") && r.contains("appId=1001")));
            Intent answer = Shadows.shadowOf(login).getNextStartedActivity();
            assertNotNull(answer);
            assertEquals("hlxquicklogin://com.example.game?appid=1001", answer.getDataString());
            assertEquals("com.example.game", answer.getPackage());
            assertTrue(answer.getStringExtra("hlxAuthResp").contains("c-1"));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.settings.SettingsActivity;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The program's start: HTApplication (from the manifest), the launcher's agreement, then home; the floor build's identity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreementThenCountdownOpensHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HTApplication);
        HttpServer server = TestSetup.server("/", ex -> TestSetup.reply(ex, 200,
                "{\"status\":1,\"enable\":1}".getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            FloorSplashActivity splash = Robolectric.buildActivity(FloorSplashActivity.class).setup().get();
            Dialog agreement = ShadowDialog.getLatestDialog();
            agreement.findViewById(R.id.tv_agree).performClick();
            assertTrue(AppSettings.getInstance().isPrivacyAgreed());
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                next = Shadows.shadowOf(splash).getNextStartedActivity();
            }
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(home.isFinishing());

            assertTrue(Navigator.isHuatiBuild());
            while (Shadows.shadowOf(home).getNextStartedActivity() != null) ;
            Navigator.openSettings(home);
            SettingsActivity settings = Community.next(home, SettingsActivity.class);
            assertEquals("检测新版本（本机1.0）", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void warmStartLinkToTopicWithoutTypeLeavesAppRunning() throws Exception {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // the app is running when a deep link to a game topic comes in without the topic's type
        ActivityController<FloorSplashActivity> splash = Robolectric.buildActivity(FloorSplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/ResourceTopicDetailActivity?topic_id=12"))).setup();
        try {
            assertTrue(splash.get().isFinishing());
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(settings.get().isFinishing());
        } finally {
            splash.destroy();
            settings.destroy();
        }
    }
}

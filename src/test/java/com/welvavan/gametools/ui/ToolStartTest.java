package com.welvavan.gametools.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.HTApplication;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.home.ToolHomeActivity;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The tool product's start (mvn test -Dproduct=tool -Dtest=ToolStartTest): its splash, the agreement, then the tool home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolStartTest {

    @Test
    public void toolSplashOpensToolHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HTApplication);
        assertEquals("tool", HTApplication.productName);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvavan.gametools");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        String games = "{\"status\":1,\"gameapps\":[{\"appid\":5,\"apptitle\":\"Star Miner\",\"apptype\":\"2\"},"
                + "{\"appid\":6,\"apptitle\":\"Star Racer\",\"apptype\":\"2\"}]}";
        HttpServer server = TestSetup.server("/", ex -> TestSetup.reply(ex, 200,
                (ex.getRequestURI().getPath().equals("/game/recommend/ANDROID/4.4.1.3") ? games
                        : "{\"status\":1,\"enable\":1}").getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            ServerUrls.setGameHost(TestSetup.base(server));
            ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
            SplashActivity splash = start.get();
            Dialog agreement = ShadowDialog.getLatestDialog();
            agreement.findViewById(R.id.tv_agree).performClick();
            assertTrue(AppSettings.getInstance().isPrivacyAgreed());
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                next = Shadows.shadowOf(splash).getNextStartedActivity();
            }
            assertEquals(ToolHomeActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<ToolHomeActivity> homeScreen = Robolectric.buildActivity(ToolHomeActivity.class, next).setup();
            ToolHomeActivity home = homeScreen.get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertFalse(home.isFinishing());
            // the home's game list shows both recommended games' rows whole on the screen, each with its 下载
            ListView list = ((PullToRefreshListView) home.findViewById(R.id.game_listview)).getRefreshableView();
            assertTrue(Community.waitFor(() -> Stream.of("Star Miner", "Star Racer").allMatch(name -> IntStream
                    .range(0, list.getChildCount()).mapToObj(list::getChildAt).anyMatch(row -> TestViews.shownText(row, name) != null
                            && TestViews.wholeOnScreen(row) && TestViews.wholeOnScreen(TestViews.shownText(row, "下载"))))));
            homeScreen.pause().stop().destroy();
            start.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }
}

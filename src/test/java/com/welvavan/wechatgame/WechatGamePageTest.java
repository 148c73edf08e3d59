package com.welvavan.wechatgame;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** The mini-game page lists the games the tools server gives for its tab. */
@RunWith(RobolectricTestRunner.class)
public class WechatGamePageTest {


    @Test
    public void tabListsServerGames() throws Exception {
        String[] query = new String[1];
        HttpServer server = TestSetup.server("/wx/game/list", ex -> {
            query[0] = ex.getRequestURI().getQuery();
            TestSetup.reply(ex, 200, ("{\"status\":1,\"more\":0,\"start\":\"1\",\"appInfoList\":"
                    + "[{\"appID\":\"wx1\",\"appName\":\"Jump Jump\",\"categoryName\":\"casual\"}]}").getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
            WechatGameNavTabEntry tab = new WechatGameNavTabEntry();
            tab.title = "Hot";
            tab.type = 3;
            WechatGamePageActivity.start(from, Collections.singletonList(tab));
            WechatGamePageActivity page = Robolectric.buildActivity(WechatGamePageActivity.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 100 && !TestViews.hasText(page, "Jump Jump"); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(TestViews.hasText(page, "Jump Jump"));
            assertTrue(query[0].contains("type=3"));
        } finally {
            server.stop(0);
        }
    }
}

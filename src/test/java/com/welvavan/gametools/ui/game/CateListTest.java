package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A category's page lists its newest games from the tools server. */
@RunWith(RobolectricTestRunner.class)
public class CateListTest {

    @Test
    public void categoryListsNewestGames() throws Exception {
        String[] query = new String[1];
        HttpServer server = TestSetup.server("/game/category/list", ex -> {
            query[0] = ex.getRequestURI().getQuery();
            TestSetup.reply(ex, 200, "{\"status\":1,\"more\":0,\"gamelist\":[{\"appid\":5,\"apptitle\":\"Sky Fort\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CateListActivity.class)
                    .putExtra("cat_id", 3L).putExtra("type_id", 1L).putExtra("title", "Strategy");
            CateListActivity cate = Robolectric.buildActivity(CateListActivity.class, intent).setup().get();
            for (int i = 0; i < 100 && !TestViews.hasText(cate, "Sky Fort"); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertTrue(TestViews.hasText(cate, "Sky Fort"));
            assertTrue(TestViews.hasText(cate, "Strategy"));
            assertTrue(query[0].contains("cat_id=3") && query[0].contains("order=new"));
        } finally {
            server.stop(0);
        }
    }
}

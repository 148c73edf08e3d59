package com.welvavan.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A game to book: its details page shows the server's description under the 详情 and 评论 tabs. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeDetailTest {

    @Test
    public void detailsPageShowsTheGamesDescription() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/detail/ANDROID/4.4.1.3",
                "{\"status\":1,\"publishDate\":\"12月上线\",\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\","
                        + "\"appcrackdesc\":\"\",\"appdesc\":\"挖矿的游戏介绍\"}}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openSubscribeDetail(home, 77);
            SubscribeDetailActivity game = Community.next(home, SubscribeDetailActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(game, "挖矿的游戏介绍")
                    && TestViews.hasText(game.findViewById(R.id.sliding_tab), "评论")));
            assertTrue(TestViews.onOpaque(TestViews.shownText(game.getWindow().getDecorView(), "挖矿的游戏介绍")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void detailsPageShowsTheSystemTheServerGives() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/detail/ANDROID/4.4.1.3",
                "{\"status\":1,\"publishDate\":\"12月上线\",\"gameinfo\":{\"appid\":78,\"apptitle\":\"Star Miner\","
                        + "\"appcrackdesc\":\"\",\"appdesc\":\"挖矿的游戏介绍\",\"system\":\"安卓5.0以上\"}}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openSubscribeDetail(home, 78);
            SubscribeDetailActivity game = Community.next(home, SubscribeDetailActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(game, "挖矿的游戏介绍")));
            assertTrue(TestViews.hasText(game, "安卓5.0以上"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void commentsTabAddsTheNextPageOfComments() throws Exception {
        // the server pages by the start the app sends: from 0 the first page (more to come, next start 20), from 20 the second
        HttpServer server = TestSetup.server("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String answer = "{\"status\":1}";
            if (path.equals("/game/detail/ANDROID/4.4.1.3")) {
                answer = "{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\",\"appcrackdesc\":\"\",\"appdesc\":\"\"}}";
            } else if (path.equals("/game/comment/list/ANDROID/4.4.1")) {
                answer = String.valueOf(ex.getRequestURI().getQuery()).contains("start=20")
                        ? "{\"status\":1,\"more\":0,\"start\":40,"
                                + "\"comments\":[{\"commentID\":6,\"text\":\"Worth every coin\",\"user\":{\"userID\":4,\"nick\":\"Bob\"}}]}"
                        : "{\"status\":1,\"more\":1,\"start\":20,"
                                + "\"comments\":[{\"commentID\":5,\"text\":\"Great game\",\"user\":{\"userID\":3,\"nick\":\"Ann\"}}]}";
            }
            try {
                Thread.sleep(300); // a network's latency, as Community.serve has
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            TestSetup.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openSubscribeDetail(home, 77);
            SubscribeDetailActivity game = Community.next(home, SubscribeDetailActivity.class);

            // the first page ends above the list's bottom, so the list asks for the next one
            assertTrue(Community.waitFor(() -> TestViews.hasText(game, "Worth every coin")));
            assertTrue(TestViews.hasText(game, "Great game"));
        } finally {
            server.stop(0);
        }
    }
}

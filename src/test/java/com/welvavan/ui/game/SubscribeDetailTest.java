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
}

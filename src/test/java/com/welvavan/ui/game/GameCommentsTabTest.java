package com.welvavan.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A game's comments tab shows the game's comments, asked for once when the game opens. */
@RunWith(RobolectricTestRunner.class)
public class GameCommentsTabTest {

    @Test
    public void commentsTabListsTheGamesComments() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/game/detail/ANDROID/4.4.1.3", "{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\"}}",
                "/game/comment/list/ANDROID/4.4.1", "{\"status\":1,\"more\":0,\"start\":20,"
                        + "\"comments\":[{\"commentID\":5,\"text\":\"Great game\",\"user\":{\"userID\":3,\"nick\":\"Ann\"}}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openGameResourceTab(home, 77, 1);
            ResourceCuzAcitivity game = Community.next(home, ResourceCuzAcitivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(game, "Great game")));
        } finally {
            server.stop(0);
        }
    }
}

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

/** The game topic list shows the topics (game collections) the game server lists, long titles cut to 11 characters. */
@RunWith(RobolectricTestRunner.class)
public class GameTopicListTest {

    @Test
    public void listShowsTheTopics() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/topic/list/ANDROID/3.6",
                "{\"status\":1,\"start\":20,\"more\":0,\"topics\":["
                        + "{\"topicid\":1,\"topictitle\":\"Strategy picks\",\"topicdesc\":\"Think first\",\"topiclogo\":\"\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openGameTopicList(home, 7);
            GameTopicListActivity topics = Community.next(home, GameTopicListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(topics, "Strategy pi...")));
        } finally {
            server.stop(0);
        }
    }
}

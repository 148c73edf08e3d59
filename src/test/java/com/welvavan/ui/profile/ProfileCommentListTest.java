package com.welvavan.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** My comments: the topic comments tab asks its first page once and shows each comment; the game tab shows its comments. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCommentListTest {

    @Test
    public void ownTopicCommentsAreAskedOnce() throws Exception {
        HttpServer server = Community.serve(Map.of("/comment/create/list/ANDROID/4.1.8",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"comments\":[{\"commentID\":7,\"text\":\"这个攻略有用\","
                        + "\"user\":{\"userID\":42,\"nick\":\"ann\"}}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileCommentList(home, 42);
            ProfileCommentListActivity comments = Community.next(home, ProfileCommentListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(comments, "这个攻略有用")));
            assertEquals(1, Community.requests.stream().filter(r -> r.contains("/comment/create/list/")).count());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ownGameCommentsShowInGameTab() throws Exception {
        String game = "{\"commentID\":%d,\"text\":\"好玩\",\"user\":{\"userID\":42,\"nick\":\"ann\"},"
                + "\"gameinfo\":{\"appid\":%d,\"title\":\"%s\"}}";
        HttpServer server = Community.serve(Map.of("/game/comment/create/list/ANDROID/4.1.6",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"comments\":["
                        + String.format(game, 1, 11, "星露谷") + "," + String.format(game, 2, 12, "泰拉瑞亚") + "]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            ServerUrls.setGameHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileCommentList(home, 42);
            ProfileCommentListActivity comments = Community.next(home, ProfileCommentListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(comments, "标题：星露谷") && TestViews.hasText(comments, "标题：泰拉瑞亚")));
        } finally {
            server.stop(0);
        }
    }
}

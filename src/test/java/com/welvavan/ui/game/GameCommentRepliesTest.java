package com.welvavan.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A game comment opened from the game's comments shows the comment, its game and its replies. */
@RunWith(RobolectricTestRunner.class)
public class GameCommentRepliesTest {

    @Test
    public void commentShowsWithItsReplies() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/comment/reply/list/ANDROID/4.4.1",
                "{\"status\":1,\"more\":0,\"start\":20,\"game\":{\"appId\":77,\"appTitle\":\"Star Miner\"},"
                        + "\"comment\":{\"commentID\":5,\"text\":\"Great game\",\"user\":{\"userID\":3,\"nick\":\"Ann\"}},"
                        + "\"replies\":[{\"commentID\":6,\"text\":\"Agreed\",\"user\":{\"userID\":4,\"nick\":\"Bob\"}}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity comments = Community.host();
            Navigator.openGameCommentDetail(comments, CommentDetailActivityParameter.Builder.create()
                    .setAppId(77).setCommentId(5).setCommentState(0).setEnterFrom(6).build());
            GameCommentDetailActivity page = Community.next(comments, GameCommentDetailActivity.class);
            View list = page.findViewById(R.id.pull_to_scroll_layout);

            assertTrue(Community.waitFor(() -> TestViews.hasText(list, "Great game") && TestViews.hasText(list, "Agreed")));
            assertTrue(TestViews.hasText(list, "Star Miner"));
            assertTrue(list.isShown()); // the loading page gives way to the list
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.common.util.concurrent.MoreExecutors;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.http.OkHttpManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** A topic opened from a list: its title and text, and the comments under it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    private static final String ANSWER = "{\"status\":1,\"currPageNo\":1,\"totalPage\":1,\"pageSize\":20,"
            + "\"post\":{\"postID\":1001,\"title\":\"求助帖\",\"detail\":\"第三关怎么过\",\"scoreTxt\":\"\","
            + "\"user\":{\"userID\":5,\"nick\":\"楼主\",\"level\":3},\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\"}},"
            + "\"comments\":[{\"commentID\":7,\"seq\":1,\"text\":\"先把装备升级\",\"scoreTxt\":\"\",\"user\":{\"userID\":6,\"nick\":\"路人\"}}]}";

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void topicShowsItsTextAndComments() throws Exception {
        HttpServer server = Community.serve(Map.of("/post/detail/floor/ANDROID/4.2.6", ANSWER,
                "/post/detail/ANDROID/4.2.6", ANSWER));
        try {
            TopicDetailActivity detail = open(server);

            // a comment row shows its text followed by a space (the emoji parser is given text + " ")
            assertTrue(Community.waitFor(() -> TestViews.hasText(detail, "先把装备升级 ")));
            assertTrue(TestViews.hasText(detail, "求助帖"));
            // the comment follows the post on the screen
            assertTrue(Community.waitFor(() -> TestViews.wholeOnScreen(
                    TestViews.shownText(detail.getWindow().getDecorView(), "先把装备升级 "))));
            // on the page's background, not on a see-through window
            assertTrue(TestViews.onOpaque(TestViews.shownText(detail.getWindow().getDecorView(), "先把装备升级 ")));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("post_id=1001")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void topicLoadsWhenTheAnswerComesAsTheCallStarts() throws Exception {
        HttpServer server = TestSetup.server("/", ex -> TestSetup.reply(ex, 200, ANSWER.getBytes(StandardCharsets.UTF_8)));
        // the client's calls run as soon as they are enqueued: the answer is there before enqueue returns
        Dispatcher dispatcher = OkHttpManager.getClient().dispatcher();
        Field pool = Dispatcher.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        Object threads = pool.get(dispatcher);
        pool.set(dispatcher, MoreExecutors.newDirectExecutorService());
        try {
            TopicDetailActivity detail = open(server);
            assertTrue(Community.waitFor(() -> TestViews.hasText(detail, "先把装备升级 ")));
        } finally {
            pool.set(dispatcher, threads);
            server.stop(0);
        }
    }

    /** Topic 1001 as the forum opens it, from the server. */
    private static TopicDetailActivity open(HttpServer server) throws Exception {
        ServerUrls.setBbsHost(TestSetup.base(server));
        Activity home = Community.host();
        Navigator.openTopicDetail(home, 1001, false);
        return Community.next(home, TopicDetailActivity.class);
    }
}

package com.welvavan.ui.bbs;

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

import java.net.URLEncoder;
import java.util.Map;

/** Searching a forum's topics (the word typed on the forum's search page): the keyword goes out for the forum and the found topics are listed. */
@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

    @Test
    public void foundTopicsAreListed() throws Exception {
        HttpServer server = Community.serve(Map.of("/post/search/ANDROID/4.1.8",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":[{\"postID\":1001,\"title\":\"第三关怎么过\","
                        + "\"detail\":\"卡住了\",\"scoreTxt\":\"\",\"user\":{\"userID\":5,\"nick\":\"楼主\"},"
                        + "\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\"}}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity forum = Community.host();
            Navigator.openTopicSearch(forum, 88, true, "第三关");
            TopicSearchActivity search = Community.next(forum, TopicSearchActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(search, "第三关怎么过")));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/search")).findFirst().get();
            assertTrue(sent, sent.contains("cat_id=88"));
            assertTrue(sent, sent.contains("keyword=" + URLEncoder.encode("第三关", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }
}

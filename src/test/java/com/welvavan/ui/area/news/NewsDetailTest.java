package com.welvavan.ui.area.news;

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

/** A game news article opened from a list: its comment count and latest commenters come from the news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Test
    public void articleShowsCountAndLatestComments() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/news/summary/ANDROID/1.0",
                "{\"status\":1,\"entity\":{\"infoId\":501,\"title\":\"Patch notes\",\"cmtCount\":7}}",
                "/news/comment/last/ANDROID/4.1",
                "{\"status\":1,\"list\":[{\"commentID\":1,\"text\":\"Great update\",\"user\":{\"userID\":3,\"nick\":\"Ann\"}}]}"));
        try {
            String base = TestSetup.base(server);
            ServerUrls.setNewsHost(base);
            ServerUrls.setGameHost(base);
            ServerUrls.setBbsHost(base);
            Activity home = Community.host();
            ActivityLauncher.openNewsDetail(home, 501);
            NewsDetailActivity news = Community.next(home, NewsDetailActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(news, "Ann") && TestViews.hasText(news, "7")));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/news/summary/") && r.contains("info_id=501")));
        } finally {
            server.stop(0);
        }
    }
}

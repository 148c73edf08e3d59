package com.welvavan.ui.area.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A game news article opened from a list: its comment count and latest commenters come from the news server, and its page loads when the share address answers after the info. */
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
            // the bottom bar's favourite and share lie on the screen
            assertTrue(TestViews.wholeOnScreen(news.findViewById(R.id.iv_news_favorite)));
            assertTrue(TestViews.wholeOnScreen(news.findViewById(R.id.iv_news_share)));
            // the comments and the bar lie on the page's background, not on a see-through window
            assertTrue(TestViews.onOpaque(TestViews.shownText(news.getWindow().getDecorView(), "Ann")));
            assertTrue(TestViews.onOpaque(news.findViewById(R.id.iv_news_share)));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/news/summary/") && r.contains("info_id=501")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void articleLoadsWhenShareAddressAnswersAfterInfo() throws Exception {
        HttpServer server = Community.serve(Map.of("/news/summary/ANDROID/1.0",
                "{\"status\":1,\"entity\":{\"infoId\":502,\"title\":\"Patch notes\",\"cmtCount\":7}}"));
        CountDownLatch infoShown = new CountDownLatch(1);
        HttpServer floor = TestSetup.server("/", ex -> {
            try {
                infoShown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            TestSetup.reply(ex, 200, ("{\"status\":1,\"address\":\"" + TestSetup.base(server) + "/news/page\"}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setNewsHost(TestSetup.base(server));
            ServerUrls.setGameHost(TestSetup.base(server));
            ServerUrls.setBbsHost(TestSetup.base(floor));
            Activity home = Community.host();
            ActivityLauncher.openNewsDetail(home, 502);
            NewsDetailActivity news = Community.next(home, NewsDetailActivity.class);
            ListView list = ((PullToRefreshListView) news.findViewById(com.welvavan.bbs.R.id.comment_list)).getRefreshableView();
            // the article header, added after the pull-to-refresh one
            WebView page = (WebView) ((ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list)).getChildAt(0);

            assertTrue(Community.waitFor(() -> TestViews.hasText(news, "7")));
            infoShown.countDown();
            assertTrue(Community.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl())
                    .startsWith(TestSetup.base(server) + "/news/page?info_id=502")));
        } finally {
            server.stop(0);
            floor.stop(0);
        }
    }

    @Test
    public void commentBarOpensCommentsBeforeInfoLoads() throws Exception {
        HttpServer server = Community.serve(Map.of());
        try {
            String base = TestSetup.base(server);
            ServerUrls.setNewsHost(base);
            ServerUrls.setGameHost(base);
            ServerUrls.setBbsHost(base);
            Activity home = Community.host();
            ActivityLauncher.openNewsDetail(home, 503);
            NewsDetailActivity news = Community.next(home, NewsDetailActivity.class);

            // the reader taps the comment count bar before the article's info has come
            news.findViewById(R.id.rly_comment_container).performClick();
            Intent comments = shadowOf(news).getNextStartedActivity();
            assertEquals(NewsCommentListActivity.class.getName(), comments.getComponent().getClassName());
            assertEquals(503L, comments.getLongExtra("NEWS_ID", 0));
        } finally {
            server.stop(0);
        }
    }
}

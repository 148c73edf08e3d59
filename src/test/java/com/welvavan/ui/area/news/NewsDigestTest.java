package com.welvavan.ui.area.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The news digest: the news server's first page, one row a news item with its title; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class NewsDigestTest {

    @Test
    public void newsListShowsTheTitles() throws Exception {
        HttpServer server = Community.serve(Map.of("/news/quality/list/ANDROID/1.0",
                "{\"status\":1,\"start\":20,\"more\":0,\"list\":[{\"infoId\":501,\"title\":\"新版本上线\","
                        + "\"covers\":[],\"coverType\":\"0\",\"cmtCount\":3,\"publishTime\":1700000000000}]}"));
        try {
            ServerUrls.setNewsHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openNewsDigest(home, "home");
            NewsDigestActivity news = Community.next(home, NewsDigestActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(news, "新版本上线")
                    && TestViews.hasText(news, "3")));
            assertTrue(Community.requests.get(0).contains("start=0"));

            ListView list = ((PullToRefreshListView) news.findViewById(R.id.game_listview)).getRefreshableView();
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.rly_content_container).performClick();
            Community.next(news, NewsDetailActivity.class);
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(
                    r -> r.contains("/news/summary/") && r.contains("info_id=501"))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rowOfANewsItemWithoutCoversShowsNoPictureCount() throws Exception {
        HttpServer server = Community.serve(Map.of("/news/quality/list/ANDROID/1.0",
                "{\"status\":1,\"start\":20,\"more\":0,\"list\":["
                        + "{\"infoId\":501,\"title\":\"图集\",\"covers\":[\"http://127.0.0.1:1/a.jpg\"],\"imgCount\":5,"
                        + "\"coverType\":\"0\",\"cmtCount\":3,\"publishTime\":1700000000000},"
                        + "{\"infoId\":502,\"title\":\"短讯\",\"covers\":[],\"coverType\":\"0\",\"cmtCount\":1,\"publishTime\":1700000000000}]}"));
        try {
            ServerUrls.setNewsHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openNewsDigest(home, "home");
            NewsDigestActivity news = Community.next(home, NewsDigestActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(news, "短讯")));

            ListView list = ((PullToRefreshListView) news.findViewById(R.id.game_listview)).getRefreshableView();
            int first = list.getHeaderViewsCount();
            View row = list.getAdapter().getView(first, null, list);
            // the row that showed "5图" is reused for the news item without covers
            row = list.getAdapter().getView(first + 1, row, list);
            assertEquals(View.GONE, row.findViewById(R.id.img_counts).getVisibility());
        } finally {
            server.stop(0);
        }
    }
}

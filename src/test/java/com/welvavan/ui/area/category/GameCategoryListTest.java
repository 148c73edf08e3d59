package com.welvavan.ui.area.category;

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

/** A game zone's category: its name heads the page and the articles of that category fill the list on the screen. */
@RunWith(RobolectricTestRunner.class)
public class GameCategoryListTest {

    /** Two articles of a zone, as the zone's lists answer them. */
    public static final String ARTICLES = "{\"status\":1,\"start\":20,\"more\":0,\"articlelist\":[{\"id\":1,\"title\":\"Boss guide\","
            + "\"author\":\"Ann\",\"articleUrl\":\"http://127.0.0.1/a/1\",\"createTime\":\"1700000000000\",\"isVideo\":0},"
            + "{\"id\":2,\"title\":\"Raid notes\",\"author\":\"Bo\",\"articleUrl\":\"http://127.0.0.1/a/2\",\"createTime\":\"1700000000000\",\"isVideo\":0}]}";

    @Test
    public void categoryListsItsArticles() throws Exception {
        HttpServer server = Community.serve(Map.of("/area/category/detail", ARTICLES));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openGameCategoryList(home, 4, "Guides");
            GameCategoryListActivity category = Community.next(home, GameCategoryListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(category, "Boss guide")
                    && TestViews.onScreen(category, "Raid notes") && TestViews.hasText(category, "Guides")));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/area/category/detail") && r.contains("cat_id=4")));
        } finally {
            server.stop(0);
        }
    }
}

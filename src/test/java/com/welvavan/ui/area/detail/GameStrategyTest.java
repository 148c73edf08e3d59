package com.welvavan.ui.area.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.area.category.GameCategoryListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** A game's strategy zone: its name is in the title bar and the recommend tab's articles show on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameStrategyTest {

    @Test
    public void recommendTabShowsItsArticles() throws Exception {
        HttpServer server = Community.serve(Map.of("/area/index", GameCategoryListTest.ARTICLES));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openGameStrategy(home, 2, "海岛奇兵", false);
            GameStrategyActivity zone = Community.next(home, GameStrategyActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(zone, "Boss guide")
                    && TestViews.onScreen(zone, "Raid notes") && TestViews.onScreen(zone, "海岛奇兵")));
        } finally {
            server.stop(0);
        }
    }
}

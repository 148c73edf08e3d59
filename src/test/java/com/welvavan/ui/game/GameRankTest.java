package com.welvavan.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The ranking page: its tabs come from the ranking info, the open tab lists that ranking's games. */
@RunWith(RobolectricTestRunner.class)
public class GameRankTest {

    @Test
    public void rankTabListsItsGames() throws Exception {
        HttpServer server = TestSetup.server("/game/ranking/", ex -> {
            String body = ex.getRequestURI().getPath().startsWith("/game/ranking/info")
                    ? "{\"status\":1,\"cate_list\":[{\"cateid\":0,\"catename\":\"All\"}],\"order_list\":[{\"type\":3,\"title\":\"Hot\"}]}"
                    : "{\"status\":1,\"start\":2,\"more\":0,\"app_list\":["
                    + "{\"appid\":1,\"apptitle\":\"Star Miner\"},{\"appid\":2,\"apptitle\":\"Sky Farm\"}]}";
            TestSetup.reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Navigator.openResourceRank(from);
            Intent next = shadowOf(from).getNextStartedActivity();
            ResourceRankActivity rank = Robolectric.buildActivity(ResourceRankActivity.class, next).setup().get();
            ListView list = null;
            for (int i = 0; i < 100 && (list == null || list.getAdapter() == null
                    || list.getAdapter().getCount() < list.getHeaderViewsCount() + 2); i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                list = rank.findViewById(android.R.id.list);
            }
            int row = list.getHeaderViewsCount();
            TextView title = list.getAdapter().getView(row + 1, null, list).findViewById(R.id.nick);
            assertEquals("Sky Farm", title.getText().toString());
            assertTrue(rank.findViewById(R.id.header_back).getHeight() > 0); // back has room in the title bar
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void toolRankWithTwoOrdersShowsBothTabs() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/tool/ranking/info/ANDROID/4.2.3",
                "{\"status\":1,\"order_list\":[{\"type\":1,\"title\":\"Hot\"},{\"type\":2,\"title\":\"New\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openResourceToolRank(home, 0);
            ResourceToolRankActivity rank = Community.next(home, ResourceToolRankActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.onScreen(rank, "Hot") && TestViews.onScreen(rank, "New")));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.btpage.quicknav.BtSearchActivity;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The game search and the bt search: a typed keyword, sent, lists the games the search server finds. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchTest {

    @Test
    public void keywordListsFoundGames() throws Exception {
        HttpServer server = searchServer("{\"appid\":5,\"apptitle\":\"Star Miner\",\"apptype\":\"2\"}");
        try {
            Activity home = Community.host();
            ActivityLauncher.openResourceSearch(home);
            ResourceSearchActivity search = Community.next(home, ResourceSearchActivity.class);
            EditText box = search.findViewById(R.id.edtSearch);
            // the title bar's search button lies on the screen (the field leaves it room)
            assertTrue(TestViews.wholeOnScreen(search.findViewById(R.id.imgSearch)));
            box.setText("Star");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

            assertTrue(Community.waitFor(() -> TestViews.hasText(search.findViewById(R.id.list), "Star Miner")));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/game/search/ANDROID/4.1.5") && r.contains("keyword=Star")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void btSearchListsFoundGames() throws Exception {
        HttpServer server = searchServer("{\"appid\":5,\"apptitle\":\"Star Miner\",\"apptype\":\"2\"},"
                + "{\"appid\":6,\"apptitle\":\"Star Racer\",\"apptype\":\"2\"}");
        try {
            Activity home = Community.host();
            Navigator.openBtSearch(home);
            BtSearchActivity search = Community.next(home, BtSearchActivity.class);
            ((EditText) search.findViewById(R.id.edtSearch)).setText("Star");
            search.findViewById(R.id.tv_search).performClick();

            View list = search.findViewById(R.id.list);
            assertTrue(Community.waitFor(() -> TestViews.hasText(list, "Star Miner") && TestViews.hasText(list, "Star Racer")
                    && list.isShown() && list.getHeight() > 0));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/game/search/ANDROID/4.1.5") && r.contains("keyword=Star")));
        } finally {
            server.stop(0);
        }
    }

    /** A search server answering the games given; the app's search, game and bbs hosts point at it. */
    private static HttpServer searchServer(String games) throws Exception {
        HttpServer server = Community.serve(Map.of("/game/search/ANDROID/4.1.5",
                "{\"status\":1,\"start\":20,\"more\":0,\"gameapps\":[" + games + "],\"recommends\":[]}"));
        String base = TestSetup.base(server);
        ServerUrls.setSearchHost(base);
        ServerUrls.setGameHost(base);
        ServerUrls.setBbsHost(base);
        return server;
    }
}

package com.welvavan.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The game search and the bt search: a typed keyword, sent, lists the games the search server finds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone's screen
public class GameSearchTest {

    @Test
    public void keywordListsFoundGames() throws Exception {
        HttpServer server = searchServer(TWO_GAMES);
        try {
            Activity home = Community.host();
            ActivityLauncher.openResourceSearch(home);
            ResourceSearchActivity search = Community.next(home, ResourceSearchActivity.class);
            EditText box = search.findViewById(R.id.edtSearch);
            // the title bar's search button lies on the screen (the field leaves it room)
            assertTrue(TestViews.wholeOnScreen(search.findViewById(R.id.imgSearch)));
            box.setText("Star");
            assertTrue(Community.waitFor(() -> search.findViewById(R.id.fuzzy_list).isShown()));
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

            assertTrue(Community.waitFor(() -> showsGames(search, search.findViewById(R.id.list))));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/game/search/ANDROID/4.1.5") && r.contains("keyword=Star")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void toolRankTitleBarSearchButtonOpensTheGameSearch() throws Exception {
        HttpServer server = searchServer(TWO_GAMES);
        try {
            Activity home = Community.host();
            Navigator.openResourceToolRank(home, 0);
            ResourceToolRankActivity rank = Community.next(home, ResourceToolRankActivity.class);
            View search = rank.findViewById(R.id.sys_header_flright_img);
            assertTrue(TestViews.wholeOnScreen(search));

            search.performClick();
            Community.next(rank, ResourceSearchActivity.class);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void btSearchListsFoundGames() throws Exception {
        HttpServer server = searchServer(TWO_GAMES);
        try {
            Activity home = Community.host();
            Navigator.openBtSearch(home);
            BtSearchActivity search = Community.next(home, BtSearchActivity.class);
            ((EditText) search.findViewById(R.id.edtSearch)).setText("Star");
            // typing lists the server's suggested game and keyword on the screen
            assertTrue(Community.waitFor(() -> TestViews.onScreen(search, "Star Pilot") && TestViews.onScreen(search, "Star Wars")));
            search.findViewById(R.id.tv_search).performClick();

            assertTrue(Community.waitFor(() -> showsGames(search, search.findViewById(R.id.list))));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/game/search/ANDROID/4.1.5") && r.contains("keyword=Star")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void btSearchWithAnEmptyKeywordSendsNothing() throws Exception {
        HttpServer server = searchServer(TWO_GAMES);
        try {
            Activity home = Community.host();
            Navigator.openBtSearch(home);
            BtSearchActivity search = Community.next(home, BtSearchActivity.class);
            search.findViewById(R.id.tv_search).performClick();

            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Community.requests.stream().noneMatch(r -> r.contains("/game/search/")));
        } finally {
            server.stop(0);
        }
    }

    private static final String TWO_GAMES = "{\"appid\":5,\"apptitle\":\"Star Miner\",\"apptype\":\"2\"},"
            + "{\"appid\":6,\"apptitle\":\"Star Racer\",\"apptype\":\"2\"}";

    /** Whether the result list is shown with both games' rows on the screen. */
    private static boolean showsGames(Activity search, PullToRefreshListView list) {
        return list.getRefreshableView().isShown() && TestViews.onScreen(search, "Star Miner") && TestViews.onScreen(search, "Star Racer");
    }

    /** A search server answering the games given, a suggestion and the tool ranking's three orders; the app's search, game and bbs hosts point at it. */
    private static HttpServer searchServer(String games) throws Exception {
        HttpServer server = Community.serve(Map.of("/game/search/ANDROID/4.1.5",
                "{\"status\":1,\"start\":20,\"more\":0,\"gameapps\":[" + games + "],\"recommends\":[]}",
                "/game/search/suggest/ANDROID/4.1.5", "{\"status\":1,\"result\":{\"appid\":7,\"apptitle\":\"Star Pilot\",\"apptype\":\"2\"},\"keywords\":[\"Star Wars\"]}",
                "/game/tool/ranking/info/ANDROID/4.2.3", "{\"status\":1,\"order_list\":[{\"type\":1,\"title\":\"Hot\"},"
                        + "{\"type\":2,\"title\":\"New\"},{\"type\":3,\"title\":\"Rising\"}]}"));
        String base = TestSetup.base(server);
        ServerUrls.setSearchHost(base);
        ServerUrls.setGameHost(base);
        ServerUrls.setBbsHost(base);
        return server;
    }
}

package com.welvavan.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.game.GameItem;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A user's favourite crack games: the games the server lists are the rows of the list. */
@RunWith(RobolectricTestRunner.class)
public class FavorCrackTest {

    @Test
    public void favouriteGamesShowAsRows() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/favorite/list/ANDROID/4.1.5",
                "{\"status\":1,\"more\":0,\"start\":2,\"gameapps\":["
                        + "{\"appid\":5,\"apptitle\":\"Star Miner\"},{\"appid\":6,\"apptitle\":\"Moon Farm\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            // The rows are read from the list's adapter, not laid out: a game row asks the system
            // download manager for its state, whose cursor Robolectric cannot requery.
            FavorCrackLayout favours = new FavorCrackLayout(Community.host(), 9);
            ListView list = favours.findViewById(R.id.listViewData);

            assertTrue(Community.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
            assertEquals("Star Miner", ((GameItem) list.getItemAtPosition(list.getHeaderViewsCount())).getAppTitle());
            assertEquals("Moon Farm", ((GameItem) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getAppTitle());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void moreFavouritesAreAskedFromWhereThePageEnded() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/favorite/list/ANDROID/4.1.5",
                "{\"status\":1,\"more\":1,\"start\":20,\"gameapps\":[{\"appid\":5,\"apptitle\":\"Star Miner\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            FavorCrackLayout favours = new FavorCrackLayout(Community.host(), 9);
            ListView list = favours.findViewById(R.id.listViewData);
            assertTrue(Community.waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));

            // what a pull past the last row asks for
            favours.loadmore();

            assertTrue(Community.waitFor(() -> Community.requests.size() == 2));
            assertTrue(Community.requests.get(1), Community.requests.get(1).contains("start=20"));
        } finally {
            server.stop(0);
        }
    }
}

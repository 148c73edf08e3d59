package com.welvavan.ui.game;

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

/** The movie page lists the movies of the game server's movie tab. */
@RunWith(RobolectricTestRunner.class)
public class MovieListTest {

    @Test
    public void movieTabListsTheMovies() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/tab/movie/ANDROID/3.7",
                "{\"status\":1,\"showToolbar\":1,\"movielist\":["
                        + "{\"appid\":9,\"apptitle\":\"Sky Hunter\",\"apptype\":\"2\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openResourceMovie(home, "Movies");
            ResourceMovieActivity movies = Community.next(home, ResourceMovieActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(movies, "Sky Hunter")));
        } finally {
            server.stop(0);
        }
    }
}

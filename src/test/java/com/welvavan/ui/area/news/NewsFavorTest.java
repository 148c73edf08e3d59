package com.welvavan.ui.area.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.profile.ProfileFavorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The news tab of a user's favourites: the news server's first page, one row a news item with its title. */
@RunWith(RobolectricTestRunner.class)
public class NewsFavorTest {

    @Test
    public void newsTabShowsItsListAgainWhenItsViewIsMadeAnew() throws Exception {
        HttpServer server = Community.serve(Map.of("/news/favorite/list/ANDROID/1.0",
                "{\"status\":1,\"start\":20,\"more\":0,\"list\":[{\"infoId\":501,\"title\":\"收藏的资讯\","
                        + "\"covers\":[],\"coverType\":\"0\",\"cmtCount\":3,\"publishTime\":1700000000000}]}"));
        try {
            ServerUrls.setNewsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileFavor(home, 42);
            ProfileFavorActivity favor = Community.next(home, ProfileFavorActivity.class);
            FragmentManager fm = favor.getSupportFragmentManager();
            NewsFavorFragment news = null;
            for (Fragment f : fm.getFragments()) {
                if (f instanceof NewsFavorFragment) news = (NewsFavorFragment) f;
            }
            NewsFavorFragment tab = news;
            assertTrue(Community.waitFor(() -> TestViews.hasText(tab.getView(), "收藏的资讯")));

            // the fragment stays while its view is taken down and made again
            fm.beginTransaction().detach(tab).commitNow();
            fm.beginTransaction().attach(tab).commitNow();

            // the new view asks for the first page again and shows it when it comes
            assertEquals(BaseLoadingFragment.STATE_LOADING, tab.getPageState());
            assertTrue(Community.waitFor(() -> tab.getPageState() == BaseLoadingFragment.STATE_CONTENT));
            assertTrue(TestViews.hasText(tab.getView(), "收藏的资讯"));
            assertEquals(2, Community.requests.stream().filter(r -> r.contains("/news/favorite/list/")).count());
        } finally {
            server.stop(0);
        }
    }
}

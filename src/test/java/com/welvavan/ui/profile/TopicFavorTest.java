package com.welvavan.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.profile.favorite.ResourceTopicFavoriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My favourite topics: a topic picked by a long press and cancelled leaves the favourites on the server; favourite resource topics show again in a view made anew. */
@RunWith(RobolectricTestRunner.class)
public class TopicFavorTest {

    @Test
    public void pickedTopicIsCancelled() throws Exception {
        String user = "\"user\":{\"userID\":7,\"nick\":\"ann\"}";
        HttpServer server = Community.serve(Map.of("/post/favorite/list/ANDROID/4.1.8",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":["
                        + "{\"postID\":1001,\"title\":\"第三关怎么过\"," + user + "},"
                        + "{\"postID\":1002,\"title\":\"新赛季开黑\"," + user + "}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openProfileFavor(profile, 9);
            ProfileFavorActivity favor = Community.next(profile, ProfileFavorActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(favor, "第三关怎么过")));

            // a long press on the first topic picks it, then 取消收藏 and confirm
            ListView list = ((PullToRefreshListView) favor.findViewById(R.id.list)).getRefreshableView();
            int first = list.getHeaderViewsCount();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(first), first, first);
            favor.findViewById(R.id.tv_cancel_favor).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_left_choice).performClick();

            assertTrue(Community.requests.toString(), Community.waitFor(() -> Community.requests.stream()
                    .anyMatch(r -> r.startsWith("POST /post/favorite/batch/destroy") && r.contains("post_ids=1001"))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void resourceTopicFavouritesShowAgainWhenTheirViewIsMadeAnew() throws Exception {
        HttpServer server = Community.serve(Map.of("/topic/favorite/list/ANDROID/4.1",
                "{\"status\":1,\"start\":20,\"more\":0,\"topiclist\":[{\"topicid\":5,\"topictitle\":\"收藏的专题\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Community.signIn(9, "me");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FragmentManager fm = host.getSupportFragmentManager();
            ResourceTopicFavoriteFragment topics = ResourceTopicFavoriteFragment.newInstance(9);
            fm.beginTransaction().add(android.R.id.content, topics).commitNow();
            assertTrue(Community.waitFor(() -> TestViews.hasText(topics.getView(), "收藏的专题")));

            // the fragment stays while its view is taken down and made again
            fm.beginTransaction().detach(topics).commitNow();
            fm.beginTransaction().attach(topics).commitNow();

            assertTrue(Community.waitFor(() -> topics.getPageState() == BaseLoadingFragment.STATE_CONTENT));
            assertTrue(TestViews.hasText(topics.getView(), "收藏的专题"));
        } finally {
            server.stop(0);
        }
    }
}

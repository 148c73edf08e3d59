package com.welvavan.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My favourite topics: a topic picked by a long press and cancelled leaves the favourites on the server. */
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
}

package com.welvavan.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.bbs.addzone.ChooseZoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The forum menu: zone categories with their forums, then a forum's topic list. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

    @Test
    public void categoriesShowTheirForumsAndAForumItsTopics() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/category/forum/list/ANDROID/2.0",
                "{\"status\":1,\"categoryforum\":[{\"id\":3,\"title\":\"手游\"},{\"id\":4,\"title\":\"单机\"}]}",
                "/category/forum/list/all/ANDROID/2.0",
                "{\"status\":1,\"categories\":[{\"categoryID\":88,\"title\":\"王者荣耀\",\"postCount\":5}]}",
                "/post/list/ANDROID/4.2.4",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":[],\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\"},"
                        + "\"weightAndTopPost\":[{\"postID\":1001,\"title\":\"版规必读\",\"detail\":\"d\",\"user\":{\"userID\":5,\"nick\":\"版主\"}}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openZoneChoose(home);
            ChooseZoneActivity zones = Community.next(home, ChooseZoneActivity.class);

            ListView categories = zones.findViewById(R.id.zone_category);
            ListView forums = ((PullToRefreshListView) zones.findViewById(R.id.zone_content)).getRefreshableView();
            assertTrue(Community.waitFor(() -> forums.getAdapter().getCount() > 1));
            assertEquals(2, categories.getAdapter().getCount());
            assertEquals("手游", ((TextView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.cate)).getText().toString());
            TextView forumTitle = forums.getAdapter().getView(1, null, forums).findViewById(R.id.title);
            assertEquals("王者荣耀", forumTitle.getText().toString());
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("fum_id=3")));

            forums.performItemClick(null, 1, 0);
            TopicListDrawerActivity topics = Community.next(zones, TopicListDrawerActivity.class);
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("cat_id=88"))));
            assertTrue(Community.waitFor(() -> com.welvavan.ui.TestViews.hasText(topics, "版规必读")));
        } finally {
            server.stop(0);
        }
    }
}

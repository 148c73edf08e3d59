package com.welvavan.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
import org.robolectric.annotation.Config;

import java.util.Map;

/** My topics: the tabs sit above the pager, and the topics the forum server lists show on the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTopicListTest {

    @Test
    public void ownTopicsShowUnderTheTabs() throws Exception {
        String user = "\"user\":{\"userID\":9,\"nick\":\"me\"}";
        HttpServer server = Community.serve(Map.of("/post/create/list/ANDROID/4.1.8",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":["
                        + "{\"postID\":1001,\"title\":\"第三关怎么过\"," + user + "},"
                        + "{\"postID\":1002,\"title\":\"新赛季开黑\"," + user + "}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openProfileTopicList(profile, 9);
            ProfileTopicListActivity topics = Community.next(profile, ProfileTopicListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(topics, "第三关怎么过") && TestViews.onScreen(topics, "新赛季开黑")));
            View tabs = topics.findViewById(R.id.sliding_tab);
            int[] tabsAt = new int[2], pagerAt = new int[2];
            tabs.getLocationInWindow(tabsAt);
            topics.findViewById(R.id.view_pager).getLocationInWindow(pagerAt);
            assertTrue(tabs.getHeight() > 0 && tabsAt[1] + tabs.getHeight() <= pagerAt[1]);
        } finally {
            server.stop(0);
        }
    }
}

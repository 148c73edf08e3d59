package com.welvavan.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The users someone follows, as the forum server lists them, fill the screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class FollowingListTest {

    private static final String TWO_FOLLOWED = "{\"status\":1,\"start\":20,\"more\":0,\"friendships\":["
            + "{\"createTime\":1,\"friendship\":2,\"user\":{\"userID\":11,\"nick\":\"安娜\"}},"
            + "{\"createTime\":1,\"friendship\":2,\"user\":{\"userID\":12,\"nick\":\"小波\"}}]}";

    @Test
    public void followedUsersAreListedOnTheScreen() throws Exception {
        HttpServer server = Community.serve(Map.of("/friendship/following/list/ANDROID/4.1.8", TWO_FOLLOWED));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openFollowingList(profile, 9);
            FollowingListActivity following = Community.next(profile, FollowingListActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(following, "安娜") && TestViews.onScreen(following, "小波")));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

import java.util.Map;

/** A user's profile page: nick, signature and counts from the user server; following the user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {

    @Test
    public void profileShowsNickSignatureAndTopicCount() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/info/ANDROID/4.1.8",
                "{\"status\":1,\"userID\":9,\"nick\":\"安娜\",\"signature\":\"爱玩游戏\",\"postCount\":12,"
                        + "\"commentCount\":4,\"followerCount\":2,\"level\":5}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileDetailWithInfo(home, 9, null);
            ProfileDetailActivity profile = Community.next(home, ProfileDetailActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(profile, "安娜")
                    && TestViews.hasText(profile, "爱玩游戏")));
            assertTrue(TestViews.hasText(profile, "12"));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("user_id=9")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void followSendsItsRequest() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/info/ANDROID/4.1.8",
                "{\"status\":1,\"userID\":9,\"nick\":\"安娜\",\"level\":5}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileDetailWithInfo(home, 9, null);
            ProfileDetailActivity profile = Community.next(home, ProfileDetailActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(profile, "安娜")));

            profile.findViewById(R.id.rly_follow).performClick();
            assertTrue(Community.waitFor(() -> Community.requests.stream()
                    .anyMatch(r -> r.contains("/friendship/follow/") && r.contains("user_id=9"))));
        } finally {
            server.stop(0);
        }
    }
}

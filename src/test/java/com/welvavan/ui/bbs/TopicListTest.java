package com.welvavan.ui.bbs;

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

/** A forum's topic list shows its normal posts (their fields pass the transport decoding). */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    @Test
    public void normalPostsShowTheirTitles() throws Exception {
        String user = "\"user\":{\"userID\":5,\"nick\":\"阿明\",\"level\":3}";
        HttpServer server = Community.serve(Map.of("/post/list/ANDROID/4.2.4",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\"},\"posts\":["
                        + "{\"postID\":1001,\"title\":\"第三关怎么过\",\"detail\":\"卡住了\"," + user + "},"
                        + "{\"postID\":1002,\"title\":\"新赛季开黑\",\"detail\":\"来人\",\"images\":[\"http://127.0.0.1/a.png\"]," + user + "}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity forums = Community.host();
            Navigator.openTopicListDrawer(forums, 88);
            TopicListDrawerActivity topics = Community.next(forums, TopicListDrawerActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(topics, "第三关怎么过")
                    && TestViews.hasText(topics, "新赛季开黑")));
        } finally {
            server.stop(0);
        }
    }
}

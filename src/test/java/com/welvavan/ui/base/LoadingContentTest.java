package com.welvavan.ui.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.area.news.NewsCommentListActivity;
import com.welvavan.ui.game.ResourceApplySetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Screens that show their loading page until the first answer, then their rows. */
@RunWith(RobolectricTestRunner.class)
public class LoadingContentTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void newsCommentListShowsItsRows() throws Exception {
        server = Community.serve(Map.of("/news/comment/list/ANDROID/4.1", "{\"status\":1,\"start\":20,\"more\":0,"
                + "\"list\":[{\"commentID\":1,\"text\":\"写得很好\",\"user\":{\"userID\":3,\"nick\":\"安娜\"}}]}"));
        ServerUrls.setNewsHost(TestSetup.base(server));
        Activity home = Community.host();
        ActivityLauncher.openNewsCommentList(home, 501);
        NewsCommentListActivity comments = Community.next(home, NewsCommentListActivity.class);

        assertTrue(Community.waitFor(() -> TestViews.hasText(comments, "安娜")
                && comments.findViewById(R.id.comment_list).isShown()));
    }

    @Test
    public void appSetShowsItsRows() throws Exception {
        server = Community.serve(Map.of("/tool/set/list/ANDROID/4.0", "{\"status\":1,\"start\":20,\"more\":0,"
                + "\"toolSetList\":[{\"setId\":1,\"setTitle\":\"修图工具\",\"toolList\":[]}]}"));
        ServerUrls.setGameHost(TestSetup.base(server));
        Activity home = Community.host();
        Navigator.openResourceApplySet(home);
        ResourceApplySetActivity set = Community.next(home, ResourceApplySetActivity.class);

        assertTrue(Community.waitFor(() -> TestViews.hasText(set, "修图工具") && set.findViewById(R.id.list).isShown()));
    }
}

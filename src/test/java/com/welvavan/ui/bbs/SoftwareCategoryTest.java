package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A software category: its posts show in the pager under the tabs, tapping the tab scrolls the header away,
 * and a pull down from the top asks the server again.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareCategoryTest {

    @Test
    public void postsShowUnderTheTabsAndTheHeaderScrollsAway() throws Exception {
        HttpServer server = Community.serve(Map.of("/post/list/ANDROID/4.2.4", list("新手攻略合集")));
        try {
            SoftwareCategoryActivity category = open(server);

            View tabs = category.findViewById(R.id.sliding_tab);
            View scroll = category.findViewById(R.id.scroll_layout);
            ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(0).performClick();
            assertTrue(Community.waitFor(() -> top(tabs) == top(scroll) && top(category.findViewById(R.id.topic_list_title)) < top(scroll)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pullDownFromTheTopShowsTheServersNewAnswer() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of("/post/list/ANDROID/4.2.4", list("新手攻略合集")));
        HttpServer server = Community.serve(answers);
        try {
            SoftwareCategoryActivity category = open(server);

            answers.put("/post/list/ANDROID/4.2.4", list("今日更新"));
            PullToRefreshBase<?> refresh = category.findViewById(R.id.scroll_layout);
            TestViews.pullDown(category, refresh);
            assertTrue(Community.waitFor(() -> shows(category, "今日更新") && !refresh.isRefreshing()));
        } finally {
            server.stop(0);
        }
    }

    /** Forum 88's software category from the forum, its first post shown. */
    private static SoftwareCategoryActivity open(HttpServer server) throws Exception {
        ServerUrls.setBbsHost(TestSetup.base(server));
        Activity home = Community.host();
        ActivityLauncher.openSoftwareCategory(home, 88);
        SoftwareCategoryActivity category = Community.next(home, SoftwareCategoryActivity.class);
        assertTrue(Community.waitFor(() -> shows(category, "新手攻略合集")));
        return category;
    }

    private static String list(String title) {
        return "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":[{\"postID\":11,\"title\":\"" + title + "\",\"user\":{\"userID\":3,\"nick\":\"小明\"}}],"
                + "\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\",\"tags\":[{\"ID\":0,\"name\":\"全部\"}]},"
                + "\"weightAndTopPost\":[{\"postID\":1001,\"title\":\"版规必读\",\"user\":{\"userID\":5,\"nick\":\"版主\"}}]}";
    }

    /** Whether the pager's post list shows a row with the text. */
    private static boolean shows(Activity category, String text) {
        PullToRefreshListView posts = category.findViewById(R.id.vp_software_category).findViewById(R.id.list);
        ListView rows = posts == null ? null : posts.getRefreshableView();
        for (int i = 0; rows != null && rows.isShown() && i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getHeight() > 0 && TestViews.hasText(rows.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}

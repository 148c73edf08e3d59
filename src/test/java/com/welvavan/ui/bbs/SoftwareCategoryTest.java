package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

/** A software category: its posts show in the pager under the tabs, and tapping the tab scrolls the header away. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareCategoryTest {

    @Test
    public void postsShowUnderTheTabsAndTheHeaderScrollsAway() throws Exception {
        HttpServer server = Community.serve(Map.of("/post/list/ANDROID/4.2.4",
                "{\"status\":1,\"start\":\"20\",\"more\":0,\"posts\":[{\"postID\":11,\"title\":\"新手攻略合集\",\"user\":{\"userID\":3,\"nick\":\"小明\"}}],"
                        + "\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\",\"tags\":[{\"ID\":0,\"name\":\"全部\"}]},"
                        + "\"weightAndTopPost\":[{\"postID\":1001,\"title\":\"版规必读\",\"user\":{\"userID\":5,\"nick\":\"版主\"}}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity home = Community.host();
            ActivityLauncher.openSoftwareCategory(home, 88);
            SoftwareCategoryActivity category = Community.next(home, SoftwareCategoryActivity.class);

            assertTrue(Community.waitFor(() -> {
                PullToRefreshListView posts = category.findViewById(R.id.vp_software_category).findViewById(R.id.list);
                ListView rows = posts == null ? null : posts.getRefreshableView();
                for (int i = 0; rows != null && rows.isShown() && i < rows.getChildCount(); i++) {
                    if (rows.getChildAt(i).getHeight() > 0 && TestViews.hasText(rows.getChildAt(i), "新手攻略合集")) return true;
                }
                return false;
            }));

            View tabs = category.findViewById(R.id.sliding_tab);
            View scroll = category.findViewById(R.id.scroll_layout);
            ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(0).performClick();
            assertTrue(Community.waitFor(() -> top(tabs) == top(scroll) && top(category.findViewById(R.id.topic_list_title)) < top(scroll)));
        } finally {
            server.stop(0);
        }
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }
}

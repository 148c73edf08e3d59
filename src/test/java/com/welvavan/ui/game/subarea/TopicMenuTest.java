package com.welvavan.ui.game.subarea;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.bbs.MoveTopicActivity;
import com.welvavan.utils.UtilsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** A topic's menu on its detail page: a moderator of its forum taps the topic, the menu opens and "move" opens the move screen. */
@RunWith(RobolectricTestRunner.class)
public class TopicMenuTest {

    @Test
    public void menuItemStartsItsScreen() throws Exception {
        String answer = "{\"status\":1,\"currPageNo\":1,\"totalPage\":1,\"pageSize\":20,\"post\":{\"postID\":1001,"
                + "\"title\":\"求助帖\",\"detail\":\"第三关怎么过\",\"scoreTxt\":\"\",\"user\":{\"userID\":5,\"nick\":\"楼主\"},"
                + "\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\",\"moderator\":[{\"userID\":42,\"nick\":\"ann\"}]}},\"comments\":[]}";
        HttpServer server = Community.serve(Map.of("/post/detail/floor/ANDROID/4.2.6", answer, "/post/detail/ANDROID/4.2.6", answer));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity list = Community.host();
            Navigator.openRecommendTopicDetail(list, 1001, 0, false, null, null);
            RecommendTopicDetailActivity detail = Community.next(list, RecommendTopicDetailActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(detail, "求助帖")));

            ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.listViewData)).getRefreshableView();
            View topic = null;
            for (int i = 0; topic == null; i++) {
                topic = rows.getAdapter().getView(i, null, rows).findViewById(R.id.topic_one);
            }
            topic.performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            assertTrue(TestViews.hasText(menu.getWindow().getDecorView(), UtilsMenu.MENU_VALUE.COMMENT.label()));

            GridView items = menu.findViewById(R.id.lvComPopDlgItemList);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                View item = items.getAdapter().getView(i, null, items);
                if (TestViews.hasText(item, UtilsMenu.MENU_VALUE.MOVETOPIC.label())) {
                    item.findViewById(R.id.tvComPopDlgItemItemName).performClick();
                }
            }
            Community.next(detail, MoveTopicActivity.class);
        } finally {
            server.stop(0);
        }
    }
}

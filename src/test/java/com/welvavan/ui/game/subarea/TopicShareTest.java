package com.welvavan.ui.game.subarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.utils.UtilsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Sharing a topic from its menu opens the share dialog; a moderator locks it with a reason picked from the presets, in a field as wide as its row. */
@RunWith(RobolectricTestRunner.class)
public class TopicShareTest {

    @Test
    public void shareFromTheTopicMenuOpensTheShareDialog() throws Exception {
        String answer = "{\"status\":1,\"currPageNo\":1,\"totalPage\":1,\"pageSize\":20,"
                + "\"post\":{\"postID\":1001,\"title\":\"求助帖\",\"detail\":\"第三关怎么过\",\"scoreTxt\":\"\","
                + "\"user\":{\"userID\":5,\"nick\":\"楼主\",\"level\":3},\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\"}},"
                + "\"comments\":[]}";
        HttpServer server = Community.serve(Map.of("/post/detail/ANDROID/4.2.6", answer,
                "/post/detail/floor/ANDROID/4.2.6", answer,
                "/post/share", "{\"status\":1,\"address\":\"http://127.0.0.1/share\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            RecommendTopicDetailActivity detail = openMenu();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(click(menu.getWindow().getDecorView(), UtilsMenu.MENU_VALUE.SHAREWIXIN.label()));

            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share != menu && share.isShowing());
            assertTrue(TestViews.hasText(share.getWindow().getDecorView(), detail.getString(R.string.qq_friend)));
            assertEquals("取消", String.valueOf(((TextView) share.findViewById(R.id.tvSharePopDlgBtnCancel)).getText()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void moderatorLocksTheTopicWithAReason() throws Exception {
        String answer = "{\"status\":1,\"currPageNo\":1,\"totalPage\":1,\"pageSize\":20,"
                + "\"post\":{\"postID\":1001,\"title\":\"求助帖\",\"detail\":\"第三关怎么过\",\"scoreTxt\":\"\","
                + "\"user\":{\"userID\":5,\"nick\":\"楼主\",\"level\":3},\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\","
                + "\"moderator\":[{\"userID\":9,\"nick\":\"版主\",\"level\":5}]}},"
                + "\"comments\":[]}";
        HttpServer server = Community.serve(Map.of("/post/detail/ANDROID/4.2.6", answer,
                "/post/detail/floor/ANDROID/4.2.6", answer));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "版主");
            RecommendTopicDetailActivity detail = openMenu();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(click(menu.getWindow().getDecorView(), UtilsMenu.MENU_VALUE.LOCK_TOPIC.label()));
            Dialog lock = ShadowDialog.getLatestDialog();
            assertTrue(lock != menu && lock.isShowing());
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // the dialog is as wide as a phone's dialog and the reason field takes its row
            assertTrue(lock.findViewById(R.id.tv_reason).getWidth() > detail.getWindow().getDecorView().getWidth() / 2);
            lock.findViewById(R.id.iv_arrow).performClick();
            Shadows.shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reason7).performClick();
            String reason = detail.getString(R.string.topic_complaint_reason7);
            assertEquals(reason, ((EditText) lock.findViewById(R.id.tv_reason)).getText().toString());
            lock.findViewById(R.id.tv_confirm).performClick();

            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.startsWith("POST /post/lock")
                    && r.contains("post_id=1001") && r.contains("memo=" + URLEncoder.encode(reason, StandardCharsets.UTF_8)))));
        } finally {
            server.stop(0);
        }
    }

    /** Opens topic 1001 from the host screen, as a list does, and presses its menu; the menu is the latest dialog. */
    private static RecommendTopicDetailActivity openMenu() throws Exception {
        Activity list = Community.host();
        Navigator.openRecommendTopicDetail(list, 1001, 0, false, null, null);
        RecommendTopicDetailActivity detail = Community.next(list, RecommendTopicDetailActivity.class);
        assertTrue(Community.waitFor(() -> TestViews.hasText(detail, "求助帖")));
        detail.findViewById(R.id.topic_one).performClick();
        return detail;
    }

    /** Clicks the menu row showing the text (rows made from the menu's adapter, as it lays them out). */
    private static boolean click(View view, String text) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View row = grid.getAdapter().getView(i, null, grid);
                if (TestViews.hasText(row, text)) {
                    return row.findViewById(R.id.tvComPopDlgItemItemName).performClick();
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}

package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.ui.bbs.softwarecate.SignInDialog;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

/** A forum's topic list shows its normal posts (their fields pass the transport decoding); its 签到 shows the month, where a missed day is signed. */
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen
    public void signInShowsTheMonthWhoseMissedDayCanBeTapped() throws Exception {
        // February 2026 starts on a Sunday: four weeks, the 3rd (missed) in the first row's third column
        String days = String.join(",", Collections.nCopies(28, "1")).replaceFirst("1,1,1", "1,1,0");
        HttpServer server = Community.serve(Map.of("/user/signin/ANDROID/4.2.6", "{\"status\":1,\"isFirstSignToday\":1}",
                "/user/signin/detail/ANDROID/4.0", "{\"status\":1,\"thisYear\":2026,\"thisMonth\":2,\"lastYear\":2026,\"lastMonth\":1,"
                        + "\"hasMiss\":1,\"experienceVal\":5,\"thisDay\":[" + days + "],\"lastDay\":[]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(5, "阿明");
            Activity forums = Community.host();
            Navigator.openTopicListDrawer(forums, 88);
            TopicListDrawerActivity topics = Community.next(forums, TopicListDrawerActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.shownText(topics.getWindow().getDecorView(), "签到") != null));
            ((View) TestViews.shownText(topics.getWindow().getDecorView(), "签到").getParent()).performClick();
            assertTrue(Community.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View month = dialog.findViewById(R.id.view_month);
            assertTrue(Community.waitFor(() -> month.getHeight() > 0));
            // the dialog is about as wide as the phone, and a day's cell has room for a finger (40dp = 80 px)
            int cellWidth = month.getWidth() / 7, cellHeight = month.getHeight() / 4;
            assertTrue(dialog.getWindow().getDecorView().getWidth() >= 600 && cellWidth >= 80 && cellHeight >= 80);
            month.draw(new Canvas()); // as the screen draws it before a finger comes
            long at = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, cellWidth * 5 / 2f, cellHeight / 2f, 0));
            month.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, cellWidth * 5 / 2f, cellHeight / 2f, 0));
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/user/signin/complete/")
                    && r.contains("year=2026") && r.contains("month=2") && r.contains("day=3"))));
        } finally {
            server.stop(0);
        }
    }
}

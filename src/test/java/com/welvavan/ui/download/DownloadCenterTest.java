package com.welvavan.ui.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.db.ResDbManager;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The download manager: a game in the download table is a row of the games page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

    @Test
    public void storedDownloadShowsAsRow() {
        ResDbInfo info = new ResDbInfo();
        info.appid = 5;
        info.apptitle = "Star Miner";
        info.downloadingUrl = "http://127.0.0.1:9/star.apk";
        ResDbManager.getInstance().save(info);

        List<String> titles = centerTitles();
        assertTrue(titles.toString(), titles.contains("Star Miner"));
    }

    @Test
    public void bookedGameShowsOnTheBookingsPage() throws Exception {
        HttpServer server = Community.serve(Map.of("/appBook/list/ANDROID/4.1.5",
                "{\"status\":1,\"count\":1,\"appBookList\":[{\"appid\":6,\"apptitle\":\"Moon Farm\"}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openDownloadCenter(from, 3, false);
            Intent next = shadowOf(from).getNextStartedActivity();
            DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, next).setup().get();

            assertTrue(Community.waitFor(() -> TestViews.hasText(center, "Moon Farm")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deletedPlayHistoryRowIsDeletedOnTheServer() throws Exception {
        HttpServer server = Community.serve(Map.of("/page/game/history/ANDROID/4.2.3",
                "{\"status\":1,\"history\":[{\"id\":71,\"gameInfo\":{\"appid\":8,\"apptitle\":\"Sky Tiles\"}}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openDownloadCenter(from, 2, false);
            Intent next = shadowOf(from).getNextStartedActivity();
            DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, next).setup().get();
            assertTrue(Community.waitFor(() -> TestViews.hasText(center, "Sky Tiles")));

            ListView list = playHistoryList(center.getWindow().getDecorView());
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertTrue(row.findViewById(R.id.ll_download_game_delete).performClick());

            assertTrue(Community.waitFor(() -> Community.requests.stream()
                    .anyMatch(r -> r.contains("/page/game/history/delete/") && r.contains("id=71"))));
        } finally {
            server.stop(0);
        }
    }

    /** The list of the play history page: the one whose rows hold a delete action. */
    private static ListView playHistoryList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getView(i, null, list).findViewById(R.id.ll_download_game_delete) != null) return list;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = playHistoryList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the download center as the menus do and reads the titles of its rows and sections. */
    public static List<String> centerTitles() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openDownloadCenter(from, 0, false);
        Intent next = shadowOf(from).getNextStartedActivity();
        DownloadCenterActivity center = Robolectric.buildActivity(DownloadCenterActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = center.findViewById(R.id.listViewData);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            View title = row.findViewById(R.id.nick) != null ? row.findViewById(R.id.nick) : row.findViewById(R.id.tv_downtype);
            if (title != null) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }
}

package com.welvavan.ui.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** A game's gift tab lists the server's gifts, those with none left last. */
@RunWith(RobolectricTestRunner.class)
public class GameGiftTest {

    @Test
    public void giftTabListsGiftsWithEmptyOnesLast() throws Exception {
        HttpServer server = TestSetup.server("/gift/list/", ex -> TestSetup.reply(ex, 200, ("{\"status\":1,\"giftlist\":["
                + "{\"id\":1,\"giftName\":\"Gone Pack\",\"giftRemain\":0},"
                + "{\"id\":2,\"giftName\":\"Starter Pack\",\"giftRemain\":40}]}").getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openGameResourceTab(from, 77, 2);
            Intent next = shadowOf(from).getNextStartedActivity();
            ResourceCuzAcitivity page = Robolectric.buildActivity(ResourceCuzAcitivity.class, next).setup().get();
            ListView list = null;
            for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < list.getHeaderViewsCount() + 2); i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                PullToRefreshListView gifts = page.findViewById(R.id.listview_gift_package);
                list = gifts == null ? null : gifts.getRefreshableView();
            }
            ListAdapter adapter = list.getAdapter();
            int row = list.getHeaderViewsCount();
            assertEquals("Starter Pack", name(adapter, row, list));
            assertEquals("Gone Pack", name(adapter, row + 1, list));
        } finally {
            server.stop(0);
        }
    }

    private static String name(ListAdapter adapter, int position, ListView list) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.tv_gift_name)).getText().toString();
    }
}

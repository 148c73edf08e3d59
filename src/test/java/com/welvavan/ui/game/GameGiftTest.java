package com.welvavan.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A game's gift tab lists the server's gifts, those with none left last; a row shows its count and opens its gift;
 * its 领取 button's word reads on its fill. */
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

            ListView shownList = list;
            assertTrue(Community.waitFor(() -> shownList.getChildCount() > row));
            View shown = list.getChildAt(row - list.getFirstVisiblePosition());
            View area = shown.findViewById(R.id.item_gift);
            assertTrue(area.getHeight() > 0 && TestViews.hasText(shown, "剩余") && TestViews.hasText(shown, "40"));
            area.performClick();
            assertEquals(GameGiftDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void obtainButtonsWordReadsOnItsGreenButton() throws Exception {
        // the game's detail comes once the gift tab is there, its gifts after the detail
        CountDownLatch shown = new CountDownLatch(1);
        HttpServer server = TestSetup.server("/", ex -> {
            boolean detail = ex.getRequestURI().getPath().startsWith("/game/detail/");
            try {
                if (detail) shown.await(10, TimeUnit.SECONDS); else Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            TestSetup.reply(ex, 200, (detail ? "{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\",\"imageresource\":[]}}"
                    : "{\"status\":1,\"giftlist\":[{\"id\":2,\"giftName\":\"Starter Pack\",\"giftRemain\":40}]}").getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openGameResourceTab(from, 77, 2);
            ResourceCuzAcitivity page = Robolectric.buildActivity(ResourceCuzAcitivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertTrue(Community.waitFor(() -> page.findViewById(R.id.listview_gift_package) != null));
            shown.countDown();
            assertTrue(Community.waitFor(() -> TestViews.shownText(page.findViewById(R.id.listview_gift_package), "Starter Pack") != null));
            TextView obtain = TestViews.shownText(page.findViewById(R.id.listview_gift_package), "领取");
            Drawable fill = obtain.getBackground();
            // the green word and the button's fill under it differ
            assertEquals(0xFF2BB24C, obtain.getCurrentTextColor());
            assertNotEquals(obtain.getCurrentTextColor(), fill instanceof ColorDrawable ? ((ColorDrawable) fill).getColor()
                    : ((GradientDrawable) fill).getColor().getDefaultColor());
        } finally {
            server.stop(0);
        }
    }

    private static String name(ListAdapter adapter, int position, ListView list) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.tv_gift_name)).getText().toString();
    }
}

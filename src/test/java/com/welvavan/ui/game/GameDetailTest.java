package com.welvavan.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A game's page, opened the way a list opens it, filled from the game server's detail answer with its similar and related games. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Test
    public void detailShowsTheGamesFacts() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        HttpServer server = TestSetup.server("/game/detail/", ex -> {
            try {
                shown.await(10, TimeUnit.SECONDS); // the answer comes once the page is on screen
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            TestSetup.reply(ex, 200, ("{\"status\":1,\"gameinfo\":{\"appid\":77,\"apptitle\":\"Star Miner\","
                    + "\"system\":\"Android 5.0\",\"appversion\":\"1.2\",\"applanguage\":\"English\","
                    + "\"categoryname\":\"Puzzle\",\"username\":\"Ann\",\"appcrackdesc\":\"\","
                    + "\"appdesc\":\"Dig for stars.\",\"imageresource\":[]},"
                    + "\"similarList\":[{\"appid\":\"91\",\"apptitle\":\"Cave Kid\"},{\"appid\":\"92\",\"apptitle\":\"Rock Hop\"}],"
                    + "\"relativeList\":[{\"appid\":81,\"apptitle\":\"Moon Digger\"},{\"appid\":82,\"apptitle\":\"Sun Runner\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openGameResource(from, 77);
            Intent next = shadowOf(from).getNextStartedActivity();
            ResourceCuzAcitivity page = Robolectric.buildActivity(ResourceCuzAcitivity.class, next).setup().get();
            shown.countDown();
            for (int i = 0; i < 100 && page.gameDetail == null; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Puzzle", ((TextView) page.findViewById(R.id.tv_cate)).getText().toString());
            assertEquals("English", ((TextView) page.findViewById(R.id.tv_language)).getText().toString());
            // the similar games grid and the related games list get room on the page
            assertTrue(Community.waitFor(() -> page.findViewById(R.id.recommend_app_pager).getHeight() > 0
                    && page.findViewById(R.id.elv_relate_app_list).getHeight() > 0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void answerBeforeThePagesFillsDetailsAndGiftRowOpensTheGift() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/detail/ANDROID/4.4.1.3", "{\"status\":1,\"gameinfo\":{\"appid\":77,"
                + "\"apptitle\":\"Star Miner\",\"categoryname\":\"Puzzle\",\"appcrackdesc\":\"\",\"appdesc\":\"\",\"imageresource\":[]}}",
                "/gift/list/ANDROID/4.2.3", "{\"status\":1,\"giftlist\":[{\"id\":2,\"giftName\":\"Starter Pack\",\"giftRemain\":40}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openGameResource(from, 77);
            ActivityController<ResourceCuzAcitivity> controller =
                    Robolectric.buildActivity(ResourceCuzAcitivity.class, shadowOf(from).getNextStartedActivity()).create();
            ResourceCuzAcitivity page = controller.get();
            assertTrue(Community.waitFor(() -> page.gameDetail != null)); // the answer comes before the pager lays out its pages
            controller.start().postCreate(null).resume().visible();
            assertEquals("Puzzle", ((TextView) page.findViewById(R.id.tv_cate)).getText().toString());

            ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2);
            assertTrue(Community.waitFor(() -> TestViews.shownText(page.findViewById(R.id.listview_gift_package), "Starter Pack") != null));
            View row = TestViews.shownText(page.findViewById(R.id.listview_gift_package), "Starter Pack");
            while (row.getId() != R.id.item_gift) row = (View) row.getParent();
            row.performClick();
            GameGiftDetailActivity gift = Robolectric.buildActivity(GameGiftDetailActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            assertTrue(TestViews.hasText(gift, "Starter Pack"));
        } finally {
            server.stop(0);
        }
    }
}

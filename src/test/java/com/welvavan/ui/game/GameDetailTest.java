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
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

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
            ResourceCuzAcitivity page = openOnceAnswered(server, p -> p.gameDetail != null);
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

    @Test
    public void commentsBeforeThePagesShowOnTheCommentTab() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/comment/list/ANDROID/4.4.1", "{\"status\":1,\"more\":0,\"start\":20,\"comments\":["
                + "{\"commentID\":5,\"text\":\"Great game\",\"user\":{\"userID\":3,\"nick\":\"Ann\"}},"
                + "{\"commentID\":6,\"text\":\"Too hard\",\"user\":{\"userID\":4,\"nick\":\"Bo\"}}]}"));
        AtomicBoolean heard = new AtomicBoolean();
        CallbackHandler comments = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 674)
            public void onComments(String tag, int order, GameCommentInfo info, int offset) {
                heard.set(true);
            }
        };
        EventNotifyCenter.add(StatusCodes.class, comments);
        try {
            ResourceCuzAcitivity page = openOnceAnswered(server, p -> heard.get());
            ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
            View list = page.findViewById(R.id.pull_to_scroll_layout);
            assertTrue(Community.waitFor(() -> TestViews.shownText(list, "Great game") != null)); // the second row lies below the screen
            assertTrue(TestViews.hasText(list, "Too hard"));
        } finally {
            EventNotifyCenter.remove(comments);
            server.stop(0);
        }
    }

    @Test
    public void detailWithAVersionButNoSystemShowsTheSystemAsUnknown() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/detail/ANDROID/4.4.1.3", "{\"status\":1,\"gameinfo\":{\"appid\":77,"
                + "\"apptitle\":\"Star Miner\",\"appversion\":\"1.2\",\"categoryname\":\"Puzzle\",\"appcrackdesc\":\"\",\"appdesc\":\"\",\"imageresource\":[]}}"));
        try {
            ResourceCuzAcitivity page = openOnceAnswered(server, p -> p.gameDetail != null);
            assertEquals("Puzzle", ((TextView) page.findViewById(R.id.tv_cate)).getText().toString());
            assertEquals("未知", ((TextView) page.findViewById(R.id.tv_system)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** Opens game 77 as a list does, laying out its pages only once the server's answer came. */
    private static ResourceCuzAcitivity openOnceAnswered(HttpServer server, Predicate<ResourceCuzAcitivity> answered) throws Exception {
        ServerUrls.setGameHost(TestSetup.base(server));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openGameResource(from, 77);
        ActivityController<ResourceCuzAcitivity> controller =
                Robolectric.buildActivity(ResourceCuzAcitivity.class, shadowOf(from).getNextStartedActivity()).create();
        assertTrue(Community.waitFor(() -> answered.test(controller.get()))); // the answer comes before the pager lays out its pages
        return controller.start().postCreate(null).resume().visible().get();
    }
}

package com.welvavan.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.microquation.linkedme.android.util.LinkProperties;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.mipush.HlxXiaomiMessageReceiver;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.home.linkedme.MiddleActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** An action's page, opened by a link or a push that names it: the server is asked for that action, its page loads and shares. */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailTest {

    private static HttpServer serveAction() throws Exception {
        HttpServer server = Community.serve(Map.of("/activity/get/detail/ANDROID/2.1", "{\"status\":1,\"activity\":"
                + "{\"id\":802,\"title\":\"签到领皮肤\",\"synopsis\":\"连续签到七天\",\"jump_mode\":\"http://127.0.0.1/view/action/802\"}}"));
        ServerUrls.setBbsHost(TestSetup.base(server));
        return server;
    }

    private static boolean askedForAction802() {
        return Community.requests.stream().anyMatch(r -> r.contains(" /activity/get/detail/") && r.matches("(?s).*[?&\\s]id=802\\b.*"));
    }

    @Test
    public void linkOpensTheActionItNames() throws Exception {
        HttpServer server = serveAction();
        try {
            // the link SDK hands the link's control parameters to the app's trampoline
            Intent link = new Intent().putExtra("lmLinkProperties", new LinkProperties()
                    .addControlParameter("JumpActivity", "ActionDetailActivity").addControlParameter("ActionID", "802"));
            MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, link).setup().get();
            CompatActionDetailActivity action = Community.next(middle, CompatActionDetailActivity.class);
            WebView page = (WebView) ((ViewGroup) action.findViewById(R.id.frame_layout_web_view)).getChildAt(0);

            assertTrue(Community.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl())
                    .startsWith("http://127.0.0.1/view/action/802?_key=")));
            assertTrue(askedForAction802());
            action.findViewById(R.id.iv_action_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing() && TestViews.hasText(share.getWindow().getDecorView(), action.getString(R.string.qq_friend)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pushOpensTheActionItNames() throws Exception {
        HttpServer server = serveAction();
        try {
            // the push SDK hands an action push to the app's receiver while no home screen is open
            Context app = RuntimeEnvironment.getApplication();
            MiPushMessage push = new MiPushMessage();
            push.setContent("{\"title\":\"签到领皮肤\",\"type\":8,\"content\":\"连续签到七天\",\"key\":1,\"ActionType\":3,\"IdOrUrl\":\"802\"}");
            new HlxXiaomiMessageReceiver().onReceivePassThroughMessage(app, push);
            // the user taps the notification: the system starts its intent
            Intent tap = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
            shadowOf(home).getNextStartedActivity(); // home first asks the system for its permissions
            Community.next(home, CompatActionDetailActivity.class);

            assertTrue(Community.waitFor(ActionDetailTest::askedForAction802));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void olderOfTwoPushNotificationsStillOpensItsAction() throws Exception {
        // two action pushes arrive while no home screen is open
        Context app = RuntimeEnvironment.getApplication();
        for (String id : new String[]{"802", "803"}) {
            MiPushMessage push = new MiPushMessage();
            push.setContent("{\"title\":\"签到领皮肤\",\"type\":8,\"content\":\"连续签到七天\",\"key\":1,\"ActionType\":3,\"IdOrUrl\":\"" + id + "\"}");
            new HlxXiaomiMessageReceiver().onReceivePassThroughMessage(app, push);
        }
        while (shadowOf((Application) app).getNextStartedActivity() != null) ;
        // the user taps the older one: it opens its own action (through home, or directly once home runs)
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(802).contentIntent.send();
        Intent tap = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(802L, tap.getLongExtra(tap.hasExtra("action_id") ? "action_id" : "id", 0));
    }
}

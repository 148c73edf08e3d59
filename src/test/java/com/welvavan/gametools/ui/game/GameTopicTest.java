package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.ui.MainActivity.ResourceTabView;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The tool's game topics: the list from the server, and a topic's page with its games. */
@RunWith(RobolectricTestRunner.class)
public class GameTopicTest {

    private static void waitFor(android.app.Activity screen, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !TestViews.hasText(screen, text); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void topicListOpensTopic() throws Exception {
        String[] detailQuery = new String[1];
        HttpServer server = TestSetup.server("/game/topic/list", ex -> TestSetup.reply(ex, 200,
                "{\"status\":1,\"more\":0,\"topiclist\":[{\"topicid\":42,\"title\":\"Racing week\",\"desc\":\"fast cars\"}]}"
                        .getBytes(StandardCharsets.UTF_8)));
        server.createContext("/game/topic/detail", ex -> {
            detailQuery[0] = ex.getRequestURI().getQuery();
            TestSetup.reply(ex, 200, ("{\"status\":1,\"more\":0,\"topic\":{\"topicid\":42,\"title\":\"Racing week\"},"
                    + "\"gamelist\":[{\"appid\":9,\"apptitle\":\"Drift King\"}]}").getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
            new ResourceTabView(from).getChildAt(0).performClick();
            GameTopicListActivity list = Robolectric.buildActivity(GameTopicListActivity.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
            waitFor(list, "Racing week");
            assertTrue(TestViews.hasText(list, "fast cars"));

            ListView rows = list.findViewById(R.id.listViewData);
            int first = rows.getHeaderViewsCount();
            rows.getAdapter().getView(first, null, rows).performClick();
            Intent open = Shadows.shadowOf(list).getNextStartedActivity();
            GameTopicDetailActivity detail = Robolectric.buildActivity(GameTopicDetailActivity.class, open).setup().get();
            waitFor(detail, "Drift King");
            assertTrue(TestViews.hasText(detail, "Drift King"));
            assertEquals("Racing week", ((TextView) detail.findViewById(R.id.header_title)).getText().toString());
            assertTrue(detailQuery[0].contains("topic_id=42"));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    @Test
    public void topicGamesLoadTheirNextPage() throws Exception {
        List<String> detailQueries = new CopyOnWriteArrayList<>();
        HttpServer server = serveTopicGames(detailQueries);
        try {
            GameTopicDetailActivity detail = openRacingWeek();
            int firstPages = detailQueries.size();

            // the list scrolled to its end comes to rest there
            ListView games = detail.findViewById(R.id.listViewData);
            int shown = games.getAdapter().getCount();
            games.setSelection(shown - 1);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ((AbsListView.OnScrollListener) games).onScrollStateChanged(games, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            for (int i = 0; i < 100 && games.getAdapter().getCount() == shown; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            assertEquals(firstPages + 1, detailQueries.size());
            assertTrue(detailQueries.toString(), detailQueries.get(firstPages).contains("start=20"));
            assertEquals(shown + 1, games.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void pullDownReloadsTheFirstPageOfTopicGames() throws Exception {
        List<String> detailQueries = new CopyOnWriteArrayList<>();
        HttpServer server = serveTopicGames(detailQueries);
        try {
            GameTopicDetailActivity detail = openRacingWeek();
            int firstPages = detailQueries.size();

            TestViews.pullDown(detail, detail.findViewById(R.id.listViewData));
            for (int i = 0; i < 100 && detailQueries.size() == firstPages; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            assertEquals(firstPages + 1, detailQueries.size());
            assertTrue(detailQueries.toString(), detailQueries.get(firstPages).contains("start=0"));
        } finally {
            server.stop(0);
        }
    }

    /** The topic list with topic 42; its games: twenty on the first page, one more on the next. */
    private static HttpServer serveTopicGames(List<String> detailQueries) throws Exception {
        HttpServer server = TestSetup.server("/game/topic/list", ex -> TestSetup.reply(ex, 200,
                "{\"status\":1,\"more\":0,\"topiclist\":[{\"topicid\":42,\"title\":\"Racing week\",\"desc\":\"fast cars\"}]}"
                        .getBytes(StandardCharsets.UTF_8)));
        server.createContext("/game/topic/detail", ex -> {
            String query = ex.getRequestURI().getQuery();
            detailQueries.add(query);
            boolean first = query.contains("start=0");
            StringBuilder games = new StringBuilder();
            if (first) {
                for (int i = 1; i <= 20; i++) {
                    games.append(i > 1 ? "," : "").append("{\"appid\":").append(i).append(",\"apptitle\":\"Car ").append(i).append("\"}");
                }
            } else {
                games.append("{\"appid\":21,\"apptitle\":\"Last Lap\"}");
            }
            TestSetup.reply(ex, 200, ("{\"status\":1,\"more\":" + (first ? 1 : 0) + ",\"start\":\"" + (first ? 20 : 21)
                    + "\",\"topic\":{\"topicid\":42,\"title\":\"Racing week\"},\"gamelist\":[" + games + "]}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        ServerUrls.setGameHost(TestSetup.base(server));
        return server;
    }

    /** Topic 42's page opened from the topic list, its first page of games shown. */
    private static GameTopicDetailActivity openRacingWeek() throws Exception {
        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new ResourceTabView(from).getChildAt(0).performClick();
        GameTopicListActivity list = Robolectric.buildActivity(GameTopicListActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(list, "Racing week");
        ListView topics = list.findViewById(R.id.listViewData);
        topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics).performClick();
        GameTopicDetailActivity detail = Robolectric.buildActivity(GameTopicDetailActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(detail, "Car 1");
        return detail;
    }
}

package com.welvavan.tencentgame.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.statistics.StatisticsManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Tencent zone's exposures: each game shown is reported once, however the rows around it change. */
@RunWith(RobolectricTestRunner.class)
public class ZoneExposureTrackerTest {

    @Test
    public void newGameCardsShownAgainAreNotReportedTwice() throws Exception {
        List<String> reports = new CopyOnWriteArrayList<>();
        HttpServer server = TestSetup.server("/tencent/region/data/report", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            reports.add(URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            TestSetup.reply(ex, 200, "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            ZoneExposureTracker tracker = new ZoneExposureTracker();
            // the new games cards a and b are on screen, then a scroll shows b and c
            tracker.reportExposure(new ArrayList<>(List.of(newGameCard("a"), newGameCard("b"))));
            tracker.reportExposure(new ArrayList<>(List.of(newGameCard("b"), newGameCard("c"))));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            StatisticsManager.getInstance().flush();
            for (int i = 0; i < 250 && reports.isEmpty(); i++) Thread.sleep(20);

            assertEquals(1, reports.size());
            String report = reports.get(0);
            JSONArray sent = new JSONArray(report.substring(report.indexOf("tencent_stat_info=") + "tencent_stat_info=".length()).split("&")[0]);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < sent.length(); i++) {
                Collections.addAll(ids, sent.getJSONObject(i).getString("id_list").split(","));
            }
            Collections.sort(ids);
            assertEquals(report, List.of("a", "b", "c"), ids);
        } finally {
            server.stop(0);
        }
    }

    /** The exposure a card of the zone's new games carries, as its pager adapter tags it. */
    private static TencentZoneStatisticsInfo newGameCard(String tencentId) {
        return new TencentZoneStatisticsInfo(2, 260, 303, 21, tencentId, System.currentTimeMillis(), 0, 0);
    }
}

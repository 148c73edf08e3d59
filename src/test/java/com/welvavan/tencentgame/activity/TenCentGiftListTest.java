package com.welvavan.tencentgame.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The Tencent zone's gift page lists the games the tools server answers, with their names. */
@RunWith(RobolectricTestRunner.class)
public class TenCentGiftListTest {

    @Test
    public void giftListShowsGames() throws Exception {
        HttpServer server = TestSetup.server("/tencent/region/gift/list", ex -> TestSetup.reply(ex, 200,
                ("{\"status\":1,\"start\":20,\"more\":0,\"infoList\":[{\"tencentId\":\"t1\",\"giftVO\":[],"
                        + "\"gameInfo\":{\"appid\":5,\"apptitle\":\"Speed Racer\"}}]}").getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity zone = Robolectric.buildActivity(Activity.class).setup().get();
            Navigator.openTenCentGiftList(zone);
            Intent next = Shadows.shadowOf(zone).getNextStartedActivity();
            ResourceTenCenZoneGiftListActivity page =
                    Robolectric.buildActivity(ResourceTenCenZoneGiftListActivity.class, next).setup().get();
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.pf_gift_zone_list)).getRefreshableView();
            for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                list.layout(0, 0, 480, 2000);
            }
            TextView name = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.nick);
            assertEquals("Speed Racer", name.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}

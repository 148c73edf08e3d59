package com.welvavan.ui.area.spec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

/** A special zone of the first style: the zone's name heads the page and shows in the title bar, its games fill the rows. */
@RunWith(RobolectricTestRunner.class)
public class SpecialZoneTest {

    @Test
    public void zoneShowsItsTopicAndGames() throws Exception {
        HttpServer server = TestSetup.server("/area/topic/detail", ex -> TestSetup.reply(ex, 200, ("{\"status\":1,"
                + "\"start\":20,\"more\":0,\"topic\":{\"id\":9,\"name\":\"Heroes Week\",\"desc\":\"Picked games\"},"
                + "\"topiclist\":[{\"id\":1,\"name\":\"Tower\",\"desc\":\"Tower Rush\"}]}").getBytes(StandardCharsets.UTF_8)));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityLauncher.openSpecialZone(from, 9, "Heroes", null, 1);
            Intent next = shadowOf(from).getNextStartedActivity();
            SpecialZoneActivity zone = Robolectric.buildActivity(SpecialZoneActivity.class, next).setup().get();
            TextView header = null;
            for (int i = 0; i < 100 && (header == null || header.getText().length() == 0); i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
                header = zone.findViewById(R.id.title);
            }
            assertEquals("Heroes Week", header.getText().toString());
            TextView barTitle = zone.findViewById(R.id.title_bar).findViewById(R.id.header_title);
            assertEquals("Heroes Week", barTitle.getText().toString());
            ListView list = ((PullToRefreshListView) zone.findViewById(R.id.listview)).getRefreshableView();
            TextView game = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.desc1);
            assertEquals("Tower Rush", game.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}

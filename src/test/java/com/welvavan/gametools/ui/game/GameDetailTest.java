package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.module.ServerUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The tool's game detail, opened from a game row, shows what the tools server answers. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    @Test
    public void detailShowsServerGame() throws Exception {
        String[] query = new String[1];
        HttpServer server = TestSetup.server("/game/detail", ex -> {
            query[0] = ex.getRequestURI().getQuery();
            TestSetup.reply(ex, 200, ("{\"status\":1,\"gameinfo\":{\"appid\":7,\"apptitle\":\"Tank War\","
                    + "\"appsize\":\"12\",\"apptags\":\"free,offline\"},\"similarlist\":[]}").getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
            DensityUtil.openGameDetail(from, new GameItem(new JSONObject("{\"appid\":7,\"apptitle\":\"Tank War\"}")));
            Intent next = Shadows.shadowOf(from).getNextStartedActivity();
            GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, next).setup().get();
            TextView nick = detail.findViewById(R.id.nick);
            for (int i = 0; i < 100 && nick.getText().length() == 0; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("app_id=7", query[0]);
            assertEquals("Tank War", nick.getText().toString());
            assertEquals("12MB", ((TextView) detail.findViewById(R.id.size)).getText().toString());
            assertEquals("offline", ((TextView) detail.findViewById(R.id.tv_1st)).getText().toString());
        } finally {
            server.stop(0);
        }
    }
}

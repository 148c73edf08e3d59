package com.welvavan.gametools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** An app of the tool's shop: its page shows the app and the description its info link gives. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void appPageShowsFetchedInfo() throws Exception {
        HttpServer server = TestSetup.server("/info/7", ex -> TestSetup.reply(ex, 200,
                ("{\"desc\":\"Build a city\",\"company\":\"Brick Co\",\"image1\":\"\",\"image2\":\"\",\"image3\":\"\",\"image4\":\"\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        try {
            // the extras AppShopActivity puts when an app is picked
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
            intent.putExtra("name", "City Maker");
            intent.putExtra("type", "Sim");
            intent.putExtra("icon", "");
            intent.putExtra("down", TestSetup.base(server) + "/apk/7.apk");
            intent.putExtra("pack", "org.example.city");
            intent.putExtra("size", 2048);
            intent.putExtra("info", TestSetup.base(server) + "/info/7");
            AppInfoActivity page = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
            TextView desc = page.findViewById(R.id.AppInfoGameDesc);
            for (int i = 0; i < 100 && desc.getText().length() == 0; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals("City Maker", ((TextView) page.findViewById(R.id.AppInfoTitleName)).getText().toString());
            assertEquals("类型：Sim", ((TextView) page.findViewById(R.id.AppInfoGameType)).getText().toString());
            assertEquals("Build a city", desc.getText().toString());
            assertEquals("作者：Brick Co", ((TextView) page.findViewById(R.id.AppInfoCompany)).getText().toString());
            assertEquals(View.VISIBLE, page.findViewById(R.id.AppInfoScrollView).getVisibility());
        } finally {
            server.stop(0);
        }
    }
}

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

import com.welvavan.gametools.utils.FileUtils;
import com.welvavan.gametools.utils.SQLUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        byte[] apk = "an apk of 22 bytes ...".getBytes(StandardCharsets.UTF_8);
        // a length of 0 makes the server stream the body chunked, with no Content-Length
        HttpServer server = TestSetup.server("/apk/8.apk", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk);
            }
        });
        try {
            String url = TestSetup.base(server) + "/apk/8.apk";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppInfoActivity.class);
            intent.putExtra("name", "Road Maker");
            intent.putExtra("type", "Sim");
            intent.putExtra("icon", "");
            intent.putExtra("down", url);
            intent.putExtra("pack", "org.example.road");
            intent.putExtra("size", apk.length);
            intent.putExtra("info", TestSetup.base(server) + "/info/8");
            SQLUtils.CreateInstance(RuntimeEnvironment.getApplication()); // as the shop list, which opens this page, does
            AppInfoActivity page = Robolectric.buildActivity(AppInfoActivity.class, intent).setup().get();
            page.findViewById(R.id.AppInfoDownload).performClick();
            File file = new File(FileUtils.getCacheFilePathByUrl(url));
            for (int i = 0; i < 250 && !file.exists(); i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            assertEquals(new String(apk, StandardCharsets.UTF_8),
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.gametools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.gametools.utils.SQLUtils;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tool's app shop lists the apps its server offers and keeps the downloads started from it. */
@RunWith(RobolectricTestRunner.class)
public class AppShopTest {

    @Test
    public void shopListsServerAppsAndKeepsDownloads() throws Exception {
        HttpServer server = TestSetup.server("/appshop/appshop.txt", ex -> TestSetup.reply(ex, 200,
                ("{\"applist\":[{\"name\":\"City Maker\",\"desc\":\"Build a city\",\"type\":\"Sim\",\"pack\":\"org.example.city\","
                        + "\"size\":2048,\"icon\":\"\",\"apk\":\"" + TestSetup.base(ex.getHttpContext().getServer())
                        + "/apk/7.apk\",\"info\":\"\"}]}").getBytes(StandardCharsets.UTF_8)));
        try {
            ConfigPref.getInstance().putString("last-appshop-host", TestSetup.base(server));
            AppShopActivity shop = Robolectric.buildActivity(AppShopActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AppShopActivity.class)).setup().get();
            assertTrue(Community.waitFor(() -> TestViews.hasText(shop, "City Maker")));

            ListView list = shop.findViewById(R.id.AppShopListView);
            list.getAdapter().getView(0, null, list).findViewById(R.id.AppShopItemDownload).performClick();
            // the shop's own table, which it reads back on its next start
            Cursor saved = SQLUtils.GetReadDatabase().rawQuery("SELECT * FROM download", null);
            assertTrue(saved.moveToNext());
            assertEquals("org.example.city", saved.getString(saved.getColumnIndex("packname")));
            saved.close();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shopAsksForItsListOverHttpsWhenNoHostIsSet() throws Exception {
        // records the address the shop asks for; the proxy it names refuses at once
        List<URI> asked = new CopyOnWriteArrayList<>();
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            ConfigPref.getInstance().remove("last-appshop-host");
            Robolectric.buildActivity(AppShopActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AppShopActivity.class)).setup();
            assertTrue(Community.waitFor(() -> asked.stream().anyMatch(u -> u.getPath().equals("/appshop/appshop.txt"))));
            assertTrue(asked.contains(URI.create("https://www.appshop.example/appshop/appshop.txt")));
        } finally {
            ProxySelector.setDefault(old);
        }
    }
}

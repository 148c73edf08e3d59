package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.UIHelper;
import com.welvavan.data.game.GameInfo;
import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.module.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** A game whose download is on a net disk opens that disk's page, with its extraction code in the title. */
@RunWith(RobolectricTestRunner.class)
public class NetPanTest {

    @Test
    public void netDiskPageShowsLinkAndCode() {
        Activity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        GameInfo game = new GameInfo();
        game.setUrl("http://yunpan.cn/abc");
        game.setExtrat360("x7k2");
        UIHelper.startNetPanActivity(from, game, "360", false, "detail");
        NetPanActivity pan = Robolectric.buildActivity(NetPanActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("360网盘提取码x7k2", ((TextView) pan.findViewById(R.id.header_title)).getText().toString());
        assertEquals("http://yunpan.cn/abc", Shadows.shadowOf((WebView) pan.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void gamePageOfTheAppMakesBackCloseTheDiskPage() throws Exception {
        HttpServer server = TestSetup.server("/", ex -> TestSetup.reply(ex, 200, new byte[0]));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
            GameInfo game = new GameInfo();
            game.setUrl(TestSetup.base(server) + "/pan/go?id=7");
            UIHelper.startNetPanActivity(from, game, "baidu", false, "detail");
            NetPanActivity pan = Robolectric.buildActivity(NetPanActivity.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
            WebView web = pan.findViewById(R.id.webview);
            ShadowWebView shadow = Shadows.shadowOf(web);
            NetPanJsInterface android = (NetPanJsInterface) shadow.getJavascriptInterface("Android");

            // the app's page asks that back close the screen, then leads on to the disk's page
            android.setCloseOnBack("true");
            shadow.pushEntryToHistory(game.getUrl());
            shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://pan.baidu.com/s/abc");
            shadow.pushEntryToHistory("http://pan.baidu.com/s/abc");
            // the disk's page has its own idea
            android.setCloseOnBack("false");

            pan.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(pan.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}

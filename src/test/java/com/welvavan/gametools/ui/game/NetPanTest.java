package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.data.game.GameInfo;
import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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
}

package com.welvavan.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** The settings menu: a switch flipped there is stored and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void deleteApkSwitchIsStoredAndShownAgain() {
        Activity home = Community.host();
        Navigator.openSettings(home);
        SettingsActivity settings = Community.next(home, SettingsActivity.class);
        CheckBox deleteApk = settings.findViewById(R.id.delete_apk);
        boolean before = AppSettings.getInstance().isDeleteApk();
        assertTrue(deleteApk.isChecked() == before);

        deleteApk.performClick();

        assertTrue(AppSettings.getInstance().isDeleteApk() != before);
        Navigator.openSettings(home);
        CheckBox again = Community.next(home, SettingsActivity.class).findViewById(R.id.delete_apk);
        assertTrue(again.isChecked() != before);
    }

    @Test
    public void checkForUpdateShowsTheAnswer() throws Exception {
        // the version server cannot be reached (the proxy refuses at once): the check must say so
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            Activity home = Community.host();
            Navigator.openSettings(home);
            Community.next(home, SettingsActivity.class).findViewById(R.id.tv_version).performClick();
            assertTrue(Community.waitFor(() -> ShadowToast.getLatestToast() != null
                    && TestViews.hasText(ShadowToast.getLatestToast().getView(), "网络错误")));
        } finally {
            ProxySelector.setDefault(old);
        }
    }
}

package com.welvavan.ui.profile.kingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.utils.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

/** The full-screen page asks the app for the user's session through "Android". */
@RunWith(RobolectricTestRunner.class)
public class FullScreenBrowserTest {

    @Test
    public void onlyTheAppsOwnPagesGetTheSession() throws Exception {
        HttpServer server = Community.serve(Map.of());
        try {
            String base = TestSetup.base(server);
            ServerUrls.setBbsHost(base);
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openFullScreenBrowser(home, base + "/kingcard/index.html");
            FullScreenBrowserActivity page = Community.next(home, FullScreenBrowserActivity.class);
            WebView web = (WebView) ((BridgeWebView) page.findViewById(R.id.bwv_webview)).getWebView();
            WebViewClient client = shadowOf(web).getWebViewClient();
            Object bridge = shadowOf(web).getJavascriptInterface("Android");
            Method getUserToken = bridge.getClass().getMethod("getUserToken");
            getUserToken.setAccessible(true);
            Method logout = bridge.getClass().getMethod("logout");
            logout.setAccessible(true);

            // the page of the app's own server reads the session
            client.onPageStarted(web, base + "/kingcard/index.html", null);
            assertEquals("k-42", getUserToken.invoke(bridge));

            // the user follows a link to another site, which the web view opens itself
            String other = "https://www.example.org/offer";
            assertFalse(client.shouldOverrideUrlLoading(web, other));
            web.loadUrl(other);
            client.onPageStarted(web, other, null);
            assertNull(getUserToken.invoke(bridge));
            logout.invoke(bridge);
            assertTrue(SessionManager.getInstance().isLoggedIn());
        } finally {
            server.stop(0);
        }
    }
}

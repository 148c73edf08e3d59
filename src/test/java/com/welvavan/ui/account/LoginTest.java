package com.welvavan.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.widget.textview.IconEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The login screen: the agreement must be ticked, then the account and password go out and the answer's session is kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void passwordLoginSendsTheAccountAndKeepsTheSession() throws Exception {
        HttpServer server = Community.serve(Map.of("/account/login/ANDROID/4.2.6",
                "{\"status\":1,\"_key\":\"k-77\",\"user\":{\"userID\":77,\"nick\":\"小明\",\"level\":2}}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.requireLogin(home);
            LoginActivity login = Community.next(home, LoginActivity.class);
            assertTrue(TestViews.hasText(login, "示例助手"));
            assertEquals("示例助手", login.getApplicationInfo().loadLabel(login.getPackageManager()).toString());

            ((IconEditText) login.findViewById(R.id.login_et_account)).setText("13800000000");
            ((IconEditText) login.findViewById(R.id.login_et_password)).setText("secret");
            login.findViewById(R.id.login_tv_login).performClick();
            Thread.sleep(300);
            assertTrue("no login before the agreement is ticked", Community.requests.stream().noneMatch(r -> r.contains("/account/login")));

            login.findViewById(R.id.login_iv_agreement_check).performClick();
            login.findViewById(R.id.login_tv_login).performClick();
            assertTrue(Community.waitFor(login::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/account/login")).findFirst().get();
            assertTrue(sent, sent.startsWith("POST /account/login/ANDROID/4.2.6"));
            assertTrue(sent, sent.contains("account=13800000000"));
            assertTrue(sent, sent.contains("password=5ebe2294ecd0e0f08eab7690d2a6ee69"));
            assertTrue(SessionManager.getInstance().isLoggedIn());
            assertEquals("小明", SessionManager.getInstance().getNick());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tapNearTheEdgeOfAFieldWithoutIconsFocusesIt() {
        Activity home = Community.host();
        Navigator.requireLogin(home);
        LoginActivity login = Community.next(home, LoginActivity.class);
        IconEditText password = login.findViewById(R.id.login_et_password);
        long now = SystemClock.uptimeMillis();
        float y = password.getHeight() / 2f;
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        password.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
        assertTrue(password.hasFocus());
    }

    @Test
    public void leftIconSetAtRuntimeMakesRoomForItself() {
        Activity home = Community.host();
        Navigator.requireLogin(home);
        LoginActivity login = Community.next(home, LoginActivity.class);
        IconEditText account = login.findViewById(R.id.login_et_account);
        account.setLeftIconVisible(true);
        int before = account.getPaddingLeft();
        account.setLeftIconRes(R.drawable.ic_login_clear_night);
        assertEquals(before + (int) (account.getIconSize() + account.getIconPadding() * 2), account.getPaddingLeft());
    }
}

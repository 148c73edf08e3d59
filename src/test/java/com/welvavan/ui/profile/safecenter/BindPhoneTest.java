package com.welvavan.ui.profile.safecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

/** Binding a phone: the captcha passes, the code is sent to the number, checked, and the phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void codeFromSmsBindsThePhone() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/vcode/send/ANDROID/4.0", "{\"status\":1,\"isSend\":1,\"countTime\":60000}",
                "/vcode/verify/ANDROID/4.0", "{\"status\":1}",
                "/account/security/bindPhone/ANDROID/4.0", "{\"status\":1,\"msg\":\"\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openBindingPhone(home, 6);
            BindingPhoneActivity bind = Community.next(home, BindingPhoneActivity.class);

            ((EditText) bind.findViewById(R.id.edt_phone_number)).setText("13800000000");
            bind.findViewById(R.id.btn_vcode).performClick();
            // the captcha page answers through the bridge the dialog gives it
            ViewGroup captcha = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
            Object bridge = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) captcha.getChildAt(0)).getView())
                    .getJavascriptInterface("jsBridge");
            Method getData = bridge.getClass().getMethod("getData", String.class);
            getData.setAccessible(true);
            getData.invoke(bridge, "{\"ret\":0,\"ticket\":\"t1\",\"randstr\":\"r1\"}");
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/vcode/send/")
                    && r.contains("phone=13800000000") && r.contains("ticket=t1"))));

            ((EditText) bind.findViewById(R.id.et_vcode)).setText("123456");
            bind.findViewById(R.id.tv_confirm).performClick();

            assertTrue(Community.waitFor(bind::isFinishing));
            assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains(" /vcode/verify/")
                    && r.contains("vcode=123456")));
            assertTrue(String.valueOf(Community.requests), Community.requests.stream().anyMatch(r -> r.startsWith("POST /account/security/bindPhone/")
                    && r.contains("vcode=123456")));
        } finally {
            server.stop(0);
        }
    }
}

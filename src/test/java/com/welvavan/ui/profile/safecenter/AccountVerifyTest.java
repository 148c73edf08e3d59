package com.welvavan.ui.profile.safecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Verifying the account by phone: a password reset after it, and the change-email screen's way to it. */
@RunWith(RobolectricTestRunner.class)
public class AccountVerifyTest {

    @Test
    public void phoneVerifiedResetPostsToPhoneEndpoint() throws Exception {
        HttpServer server = Community.serve(Map.of("/vcode/verify/ANDROID/4.0", "{\"status\":1}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openVerifyAccountOptionFull(home, "修改密码", "13800000000", "ann@example.com", false, 1);
            VerifyAccountOptionActivity option = Community.next(home, VerifyAccountOptionActivity.class);
            option.findViewById(R.id.rly_verification_by_phone).performClick();
            Intent ask = shadowOf(option).getNextStartedActivity();
            PhoneEmailVerifyAccountActivity verify = Robolectric.buildActivity(PhoneEmailVerifyAccountActivity.class, ask).setup().get();
            ((EditText) verify.findViewById(R.id.et_vcode)).setText("123456");
            verify.findViewById(R.id.tv_confirm).performClick();
            assertTrue(Community.waitFor(verify::isFinishing));
            shadowOf(option).receiveResult(ask, Activity.RESULT_OK, shadowOf(verify).getResultIntent());

            SettingAccountPasswordActivity reset = Community.next(option, SettingAccountPasswordActivity.class);
            ((EditText) reset.findViewById(R.id.edt_password)).setText("abc12345");
            reset.findViewById(R.id.tv_confirm).performClick();
            assertTrue(String.valueOf(Community.requests), Community.waitFor(() -> Community.requests.stream().anyMatch(r ->
                    r.startsWith("POST /account/security/resetPassword/") && r.contains("account=13800000000"))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void changeEmailLinkOpensPhoneVerification() {
        Activity home = Community.host();
        Navigator.openExchangeBindingEmail(home, "ann@example.com", "13800000000");
        ExchangeBindingEmailVerifyActivity screen = Community.next(home, ExchangeBindingEmailVerifyActivity.class);
        TextView tip = screen.findViewById(R.id.tv_other_verify_tip);
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tip);
        PhoneEmailVerifyAccountActivity verify = Community.next(screen, PhoneEmailVerifyAccountActivity.class);
        assertEquals(0, verify.getIntent().getExtras().getInt("PARAM_VERIFY_FROM", -1));
    }
}

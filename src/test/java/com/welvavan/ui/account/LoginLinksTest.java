package com.welvavan.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's links sit on the words they name: the three agreements and "忘记密码". */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {

    @Test
    public void linksCoverTheNamesTheyOpen() throws Exception {
        Activity home = Community.host();
        Navigator.requireLogin(home);
        LoginActivity login = Community.next(home, LoginActivity.class);

        int[] titles = {R.string.login_service_protocol, R.string.login_privacy_policy, R.string.login_game_service_license};
        Spanned agreement = (Spanned) ((TextView) login.findViewById(R.id.login_tv_agreement)).getText();
        ClickableSpan[] links = agreement.getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(titles.length, links.length);
        for (int i = 0; i < titles.length; i++) {
            String linked = linked(agreement, links[i]);
            assertTrue(linked, linked.endsWith(login.getString(titles[i])));
        }
        Spanned forgot = (Spanned) ((TextView) login.findViewById(R.id.login_tv_forgot)).getText();
        assertEquals("忘记密码", linked(forgot, forgot.getSpans(0, forgot.length(), ClickableSpan.class)[0]));
    }

    private static String linked(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}

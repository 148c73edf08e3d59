package com.welvavan.ui.profile.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.profile.ProfileEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Profile edit: a new signature comes back from its editor, shows, and goes out with the save and the nick on screen. */
@RunWith(RobolectricTestRunner.class)
public class SignatureEditTest {

    @Test
    public void newSignatureShowsAndIsSent() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/info/ANDROID/4.1.8",
                "{\"status\":1,\"userID\":42,\"nick\":\"ann\",\"signature\":\"爱玩游戏\",\"gender\":1}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openProfileEdit(home);
            ProfileEditActivity edit = Community.next(home, ProfileEditActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(edit, "爱玩游戏")));

            edit.findViewById(R.id.rly_signature).performClick();
            Intent opened = shadowOf(edit).peekNextStartedActivityForResult().intent;
            PersonalSignatureActivity signature = Community.next(edit, PersonalSignatureActivity.class);
            ((EditText) signature.findViewById(R.id.content_text)).setText("周末一起开黑");
            signature.findViewById(R.id.sys_header_right).performClick();
            shadowOf(edit).receiveResult(opened, Activity.RESULT_OK, shadowOf(signature).getResultIntent());

            assertTrue(TestViews.hasText(edit, "周末一起开黑"));
            edit.findViewById(R.id.sys_header_right).performClick();
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(
                    r -> r.contains("/user/info/update") && decode(r).contains("周末一起开黑") && r.contains("nick=ann"))));
        } finally {
            server.stop(0);
        }
    }

    private static String decode(String request) {
        try {
            return java.net.URLDecoder.decode(request, "UTF-8");
        } catch (Exception e) {
            return request;
        }
    }
}

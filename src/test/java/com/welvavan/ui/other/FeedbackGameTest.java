package com.welvavan.ui.other;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Map;

/** A game's one-tap feedback: the text and the contact go out for the game, the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackGameTest {

    @Test
    public void feedbackIsSentForTheGame() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/patcha/ANDROID/2.0", "{\"status\":1,\"url\":\"\"}",
                "/feedback/create/ANDROID/2.1", "{\"status\":1,\"msg\":\"提交成功\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity game = Community.host();
            UIHelper.startFeedbackGame(game, "77", "王者荣耀");
            FeedbackGameActivity feedback = Community.next(game, FeedbackGameActivity.class);
            assertTrue(Community.waitFor(() -> feedback.findViewById(R.id.sys_header_right).isEnabled()));

            ((EditText) feedback.findViewById(R.id.content_text)).setText("下载到一半就失败了");
            ((EditText) feedback.findViewById(R.id.contact_Text)).setText("12345678");
            feedback.findViewById(R.id.sys_header_right).performClick();

            assertTrue(Community.waitFor(feedback::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/feedback/create")).findFirst().get();
            assertTrue(sent, sent.contains("text=" + URLEncoder.encode("下载到一半就失败了", "UTF-8")));
            assertTrue(sent, sent.contains(URLEncoder.encode("qq:12345678", "UTF-8")));
            assertTrue(sent, sent.contains(URLEncoder.encode("77_王者荣耀", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }
}

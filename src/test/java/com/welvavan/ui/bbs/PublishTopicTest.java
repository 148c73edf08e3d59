package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.widget.richtext.RichTextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Map;

/** A new topic from a forum's publish button: title and text go out for the forum, the editor closes. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicTest {


    @Test
    public void newTopicIsSent() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/create/power/ANDROID/2.3", "{\"status\":1,\"ispower\":1}",
                "/patcha/ANDROID/2.0", "{\"status\":1,\"url\":\"\"}",
                "/post/create/ANDROID/4.2.6", "{\"status\":1,\"postID\":2002,\"msg\":\"发布成功\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity forum = Community.host();
            Navigator.openPublishTopic(forum, 88);
            PublishTopicActivity publish = Community.next(forum, PublishTopicActivity.class);
            assertTrue(Community.waitFor(() -> publish.findViewById(R.id.hybrid_edit) != null));

            RichTextEditor editor = publish.findViewById(R.id.hybrid_edit);
            editor.getTitleEditText().setText("第三关怎么过啊");
            editor.getContentEditText().setText("卡在第三关好几天了");
            publish.findViewById(R.id.tv_post_issue).performClick();

            assertTrue(ShadowToast.getTextOfLatestToast(), publish.isFinishing());
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/post/create"))));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/create")).findFirst().get();
            assertTrue(sent, sent.contains("cat_id=88"));
            assertTrue(sent, sent.contains("title=" + URLEncoder.encode("第三关怎么过啊", "UTF-8")));
            assertTrue(sent, sent.contains(URLEncoder.encode("卡在第三关好几天了", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }
}

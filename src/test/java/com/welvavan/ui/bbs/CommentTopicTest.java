package com.welvavan.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.Map;

/** Replying to a topic: the text goes out with the topic's id; a short text is refused on the spot. */
@RunWith(RobolectricTestRunner.class)
public class CommentTopicTest {

    @Test
    public void replyIsSentForTheTopic() throws Exception {
        HttpServer server = Community.serve(Map.of("/comment/create/ANDROID/4.2.6",
                "{\"status\":1,\"msg\":\"回复成功\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity topic = Community.host();
            Navigator.openCommentTopic(topic, new TopicItem(1001, "求助帖", "王者荣耀"), null, false, false);
            CommentTopicActivity reply = Community.next(topic, CommentTopicActivity.class);
            EditText content = reply.findViewById(R.id.content_text);

            content.setText("好");
            reply.findViewById(R.id.sys_header_right).performClick();
            Thread.sleep(200);
            assertTrue(Community.requests.stream().noneMatch(r -> r.contains("/comment/create")));

            content.setText("先把装备升级再打");
            reply.findViewById(R.id.sys_header_right).performClick();
            assertTrue(Community.waitFor(reply::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/comment/create")).findFirst().get();
            assertTrue(sent, sent.startsWith("POST"));
            assertTrue(sent, sent.contains("post_id=1001"));
            assertTrue(sent, sent.contains("text=" + URLEncoder.encode("先把装备升级再打", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void textPastTheLimitIsCutAtTheCursor() throws Exception {
        Community.signIn(42, "ann");
        Activity topic = Community.host();
        Navigator.openCommentTopic(topic, new TopicItem(1001, "求助帖", "王者荣耀"), null, false, false);
        CommentTopicActivity reply = Community.next(topic, CommentTopicActivity.class);
        EditText content = reply.findViewById(R.id.content_text);
        String text = "好".repeat(1998);
        content.setText(text);
        content.setSelection(1998);

        content.getText().insert(1998, "先把装备");
        assertEquals(text + "先把", content.getText().toString());
        assertEquals(2000, content.getSelectionStart());

        content.getText().insert(2000, "吗");
        assertEquals(text + "先把", content.getText().toString());
        assertEquals(2000, content.getSelectionStart());
    }
}

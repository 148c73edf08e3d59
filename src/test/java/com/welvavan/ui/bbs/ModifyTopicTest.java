package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.MessageHelper;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/** Editing one's topic from its menu: the new title goes out for the topic; a short title is refused. */
@RunWith(RobolectricTestRunner.class)
public class ModifyTopicTest {

    @Test
    public void editedTitleIsSentForTheTopic() throws Exception {
        HttpServer server = Community.serve(Map.of("/post/update/ANDROID/4.2.2", "{\"status\":1,\"msg\":\"修改成功\"}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(5, "楼主");
            TopicItem topic = new TopicItem(new JSONObject("{\"postID\":1001,\"title\":\"第三关求助帖\",\"detail\":\"第三关怎么过\","
                    + "\"tagID\":2,\"user\":{\"userID\":5,\"nick\":\"楼主\"},"
                    + "\"category\":{\"categoryID\":88,\"title\":\"王者荣耀\",\"tags\":[{\"ID\":2,\"name\":\"求助\"}]}}"));
            Activity detail = Community.host();
            MessageHelper.startEditTopic(detail, topic, new ArrayList<>());
            ModifyTopicActivity edit = Community.next(detail, ModifyTopicActivity.class);
            EditText title = find(edit.getWindow().getDecorView(), "第三关求助帖");

            title.setText("求助");
            edit.findViewById(R.id.sys_header_right).performClick();
            Thread.sleep(200);
            assertTrue(Community.requests.stream().noneMatch(r -> r.contains("/post/update")));

            title.setText("第三关怎么过？求助");
            edit.findViewById(R.id.sys_header_right).performClick();
            assertTrue(Community.waitFor(edit::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/update")).findFirst().get();
            assertTrue(sent, sent.contains("post_id=1001"));
            assertTrue(sent, sent.contains("title=" + URLEncoder.encode("第三关怎么过？求助", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }

    private static EditText find(View view, String text) {
        if (view instanceof EditText && text.equals(((EditText) view).getText().toString())) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}

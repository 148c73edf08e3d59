package com.welvavan.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.message.SysMsgContent;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The message history lists the server's messages with their sender, the sender's identity badge and the text. */
@RunWith(RobolectricTestRunner.class)
public class MessageHistoryTest {

    @Test
    public void messagesShowTheirSenderAndText() throws Exception {
        HttpServer server = Community.serve(Map.of("/message/new/list/ANDROID/4.1.8",
                "{\"status\":1,\"start\":\"1\",\"more\":0,\"datas\":[{\"contentType\":101,\"createTime\":1700000000000,"
                        + "\"content\":{\"text\":\"欢迎来到社区\",\"user\":{\"userID\":3,\"nick\":\"小红\",\"age\":20,"
                        + "\"identityTitle\":\"版主\",\"identityColor\":4294901760}}}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openMessageHistory(home);
            MessageHistoryActivity history = Community.next(home, MessageHistoryActivity.class);
            ListView list = history.findViewById(R.id.list);

            assertTrue(Community.waitFor(() -> list.getChildCount() > 0));
            assertTrue(TestViews.hasText(list, "欢迎来到社区"));
            assertTrue(TestViews.hasText(list, "版主"));
            View sender = list.getChildAt(0).findViewById(R.id.layout_header);
            assertTrue(sender.getWidth() > 0 && sender.getHeight() > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bookingMessageReadFromJsonKeepsItsGame() throws Exception {
        SysMsgContent content = new SysMsgContent(new JSONObject("{\"text\":\"预约的游戏上线了\",\"bookInfo\":{\"appId\":77}}"));
        assertEquals(77, content.getBookInfo().appId);
    }
}

package com.welvavan.ui.magicplanet;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.magicplanet.ChatBotBean;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The chat bot: its greeting shows, a question is sent and the bot's reply joins the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest {


    @Test
    public void questionGetsTheBotsReply() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/magicplanet/conversation/init/ANDROID/1.0",
                "{\"status\":1,\"result\":{\"list\":{\"more\":0,\"start\":0,\"records\":[]},\"pipe\":{\"role\":{\"name\":\"小星\"},"
                        + "\"contents\":[{\"msgId\":\"g1\",\"content\":{\"text\":{\"content\":\"你好，我是小星\"}}}]}}}",
                "/magicplanet/message/send/ANDROID/1.0", "{\"status\":1,\"result\":\"c1\"}",
                "/magicplanet/reply/pull/ANDROID/1.0",
                "{\"status\":1,\"result\":{\"progress\":\"completed\",\"output\":{\"contents\":"
                        + "[{\"msgId\":\"r1\",\"content\":{\"text\":{\"content\":\"今天适合玩赛车\"}}}]}}}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            // The bot entry as the bot list hands it over: agent 12, native mode.
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(12);
            for (String s : new String[]{"b12", "小星", "d", "t", "", ""}) parcel.writeString(s);
            parcel.writeInt(0);
            parcel.setDataPosition(0);
            ChatBotBean bot = ChatBotBean.CREATOR.createFromParcel(parcel);
            Intent intent = new Intent().putExtra(ChatBotActivity.KEY_CHAT_BOT_DATA, bot);
            ChatBotActivity chat = Robolectric.buildActivity(ChatBotActivity.class, intent).setup().get();
            assertTrue(Community.waitFor(() -> TestViews.hasText(chat, "你好，我是小星")));

            ((EditText) chat.findViewById(R.id.et_input)).setText("玩什么");
            chat.findViewById(R.id.iv_send).performClick();

            assertTrue(Community.waitFor(() -> TestViews.hasText(chat, "今天适合玩赛车")));
            assertTrue(TestViews.hasText(chat, "玩什么"));
            assertTrue(Community.requests.stream().anyMatch(r -> r.startsWith("POST /magicplanet/message/send")
                    && r.contains("agentId=12")));
        } finally {
            server.stop(0);
        }
    }
}

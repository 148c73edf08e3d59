package com.welvavan.ui.chat;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The chat home: room categories on the left, the first category's rooms by name. */
@RunWith(RobolectricTestRunner.class)
public class ChatHomeTest {

    @Test
    public void firstCategoryRoomsAreListed() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/chat/category/list/ANDROID/1.0",
                "{\"status\":1,\"categoryList\":[{\"categoryId\":7,\"categoryName\":\"热门\"},{\"categoryId\":8,\"categoryName\":\"新游\"}]}",
                "/chat/list/ANDROID/1.0",
                "{\"status\":1,\"chatList\":[{\"chatId\":9,\"chatName\":\"开黑群\",\"count\":12,\"chatDesc\":\"d\"}]}"));
        try {
            // the chat server is the one the settings name (as at the start)
            ConfigPref.getInstance().putString("last-chat-host", TestSetup.base(server));
            ServerUrls.restoreLastHosts();
            ChatHomeActivity chat = Robolectric.buildActivity(ChatHomeActivity.class).setup().get();

            assertTrue(Community.waitFor(() -> TestViews.hasText(chat, "开黑群")));
            assertTrue(TestViews.hasText(chat, "新游"));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("category_id=7")));
        } finally {
            server.stop(0);
        }
    }
}

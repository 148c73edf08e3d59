package com.welvavan.ui.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.ServerUrls;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

    @Test
    public void roomsOfAnEarlierCategoryDoNotReplaceTheChosenOnes() throws Exception {
        CountDownLatch chosen = new CountDownLatch(1);
        // answers on several threads, so one held answer does not hold the others
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String answer;
            if (ex.getRequestURI().getPath().startsWith("/chat/category/list/")) {
                answer = "{\"status\":1,\"categoryList\":[{\"categoryId\":7,\"categoryName\":\"热门\"},{\"categoryId\":8,\"categoryName\":\"新游\"}]}";
            } else if (ex.getRequestURI().getQuery().contains("category_id=7")) {
                // the first category's rooms come after the user has chosen the second
                try {
                    chosen.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer = "{\"status\":1,\"chatList\":[{\"chatId\":9,\"chatName\":\"开黑群\",\"count\":12,\"chatDesc\":\"d\"}]}";
            } else {
                answer = "{\"status\":1,\"chatList\":[{\"chatId\":10,\"chatName\":\"新游交流\",\"count\":3,\"chatDesc\":\"d\"}]}";
            }
            TestSetup.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        BlockingQueue<Boolean> lists = new LinkedBlockingQueue<>();
        CallbackHandler listReplies = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 769)
            public void onRecvInfo(boolean succ) {
                lists.add(succ);
            }
        };
        try {
            ConfigPref.getInstance().putString("last-chat-host", TestSetup.base(server));
            ServerUrls.restoreLastHosts();
            ChatHomeActivity chat = Robolectric.buildActivity(ChatHomeActivity.class).setup().get();
            EventNotifyCenter.add(HttpEvent.class, listReplies);
            assertTrue(Community.waitFor(() -> TestViews.hasText(chat, "新游")));

            ListView titles = chat.findViewById(R.id.title_navigation);
            titles.performItemClick(null, 1, 1);
            assertTrue(TestSetup.next(lists));
            assertTrue(Community.waitFor(() -> TestViews.hasText(chat, "新游交流")));

            chosen.countDown();
            assertTrue(TestSetup.next(lists));
            assertTrue(TestViews.hasText(chat, "新游交流"));
            assertFalse(TestViews.hasText(chat, "开黑群"));
        } finally {
            EventNotifyCenter.remove(listReplies);
            chosen.countDown();
            server.stop(0);
        }
    }
}

package com.welvavan.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.pref.ConfigPref;
import com.welvavan.service.message.ChatRoomService;
import com.welvavan.service.message.manager.messageQueue.BaseQueueProcess;
import com.welvavan.service.message.protocol.BaseMessage;
import com.welvavan.service.message.tcpclient.TcpClientSocket;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import it.sephiroth.android.library.widget.HListView;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** A room picked from the chat list: the text typed goes out over the chat socket, a pushed message shows, following a member from the person popup sends the follow, a pushed notice opens under the title bar, which hides it before and after. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    private final List<String> sent = new CopyOnWriteArrayList<>();
    private volatile OutputStream out;

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen
    public void sentMessageGoesOutAndPushedMessageShows() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/chat/category/list/ANDROID/1.0", "{\"status\":1,\"categoryList\":[{\"categoryId\":7,\"categoryName\":\"热门\"}]}",
                "/chat/list/ANDROID/1.0", "{\"status\":1,\"chatList\":[{\"chatId\":9,\"chatName\":\"开黑群\",\"count\":12}]}",
                "/chat/in/ANDROID/1.0", "{\"status\":1,\"roomId\":9}"));
        ServerSocket chat = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> room(chat)).start();
        try {
            ConfigPref.getInstance().putString("last-chat-host", TestSetup.base(server));
            ServerUrls.restoreLastHosts();
            ServerUrls.setBbsHost(TestSetup.base(server));
            // the chat socket's address, as the program holds it
            set("HTCHAT_HOST", InetAddress.getLoopbackAddress().getHostAddress());
            set("HTCHAT_PORT", chat.getLocalPort());
            Community.signIn(5, "me");
            // the system would create the chat service that ChatServiceManager binds to
            ChatRoomService service = Robolectric.buildService(ChatRoomService.class).create().get();
            ShadowApplication system = Shadows.shadowOf(RuntimeEnvironment.getApplication());
            system.setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), ChatRoomService.class), service.onBind(new Intent()));
            // as on a device, a connection bound twice before it connects hears of it once
            system.setBindServiceCallsOnServiceConnectedDirectly(true);
            ChatHomeActivity home = Robolectric.buildActivity(ChatHomeActivity.class).setup().get();
            ListView rooms = ((PullToRefreshListView) home.findViewById(R.id.listview)).getRefreshableView();
            assertTrue(Community.waitFor(() -> TestViews.hasText(home, "开黑群")));
            rooms.performItemClick(null, 1, 1);
            assertTrue(Community.waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null));
            ChatRoomActivity room = Community.next(home, ChatRoomActivity.class);
            // the room has entered and asked for its last messages, as a user sees it load
            assertTrue(Community.waitFor(() -> sent.stream().anyMatch(s -> s.startsWith(BaseMessage.SOCKET_LAST_MESSAGE + " "))));

            ((EditText) room.findViewById(R.id.et_input)).setText("今晚开黑");
            room.findViewById(R.id.btn_send).performClick();

            assertTrue(Community.waitFor(() -> sent.stream().anyMatch(s -> s.contains("今晚开黑"))));
            ListView messages = ((PullToRefreshListView) room.findViewById(R.id.listview)).getRefreshableView();
            assertTrue(Community.waitFor(() -> TestViews.hasText(messages, "来了来了")));
            // the first message's row, avatar included, lies uncovered by the room's notice
            assertTrue(Community.waitFor(() -> TestViews.shownText(messages, "今晚开黑") != null));
            View row = TestViews.shownText(messages, "今晚开黑");
            while (row.getParent() != messages) row = (View) row.getParent();
            assertFalse(Rect.intersects(TestViews.seen(room.findViewById(R.id.chat_notice_big_container)), TestViews.seen(row)));

            // the voice key opens the hold-to-talk panel; a press on its button shows the sound wave till the finger lifts
            room.findViewById(R.id.btn_voice).performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            View wave = room.findViewById(R.id.sound_wave);
            Rect button = TestViews.seen(room.findViewById(R.id.voice_btn));
            assertFalse(button.isEmpty());
            long down = SystemClock.uptimeMillis();
            room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
            assertEquals(View.VISIBLE, wave.getVisibility());
            room.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
            assertEquals(View.GONE, wave.getVisibility());

            // the other member's head opens the person popup, whose 关注他 sends the follow
            HListView people = room.findViewById(R.id.person_list);
            assertTrue(Community.waitFor(() -> people.getAdapter().getCount() == 2));
            for (int i = 0; i < 2; i++) {
                View head = people.getAdapter().getView(i, null, people).findViewById(R.id.icon);
                if (((ChatPerson) head.getTag()).userid == 6) head.performClick();
            }
            View follow = TestViews.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关注他");
            assertTrue(follow != null);
            follow.performClick();
            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/friendship/follow") && r.contains("user_id=6"))));

            // a notice the server pushes opens under the title bar 2 s later, and goes back above it 5 s after
            // the send queue's pauses (SystemClock.sleep) move the test's clock at once: it stops, so the clock moves as the test says
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getClassName().equals(BaseQueueProcess.class.getName()))) {
                    t.interrupt();
                    t.join();
                }
            }
            write(out, BaseMessage.SOCKET_NOTICE_RECV, "{\"noticeInfoList\":[{\"title\":\"群公告\",\"notice\":\"周末八点一起开黑，文明发言\"}]}");
            View words = room.findViewById(R.id.chat_notice_big);
            assertTrue(Community.waitFor(() -> TestViews.hasText(words, "周末八点一起开黑，文明发言")));
            int bar = TestViews.seen(room.findViewById(R.id.title_bar)).bottom;
            // till it slides, and once it hides, the bar hides it: its words don't draw over the room's name
            assertTrue(behindBar(room));
            ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
            assertTrue(TestViews.wholeOnScreen(words) && TestViews.seen(words).top >= bar);
            ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
            assertTrue(TestViews.seen(words).bottom <= bar);
            assertTrue(behindBar(room));
        } finally {
            chat.close();
            server.stop(0);
        }
    }


    /** Whether the window shows the notice only where the title bar lies, and the bar draws over it, opaque. */
    private static boolean behindBar(ChatRoomActivity room) {
        View bar = room.findViewById(R.id.title_bar), notice = room.findViewById(R.id.chat_notice_big_container);
        ViewGroup page = (ViewGroup) bar.getParent();
        Rect seen = TestViews.seen(notice);
        return (seen.isEmpty() || TestViews.seen(bar).contains(seen))
                && bar.getBackground() != null && bar.getBackground().getOpacity() == PixelFormat.OPAQUE
                && page.indexOfChild(bar) > page.indexOfChild(notice) && bar.getZ() >= notice.getZ();
    }

    private static void set(String name, Object value) throws Exception {
        Field field = TcpClientSocket.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(TcpClientSocket.shareInstance(), value);
    }

    /** The chat server: answers the enter, user list and last messages; a sent message gets its receipt and a reply. */
    private void room(ServerSocket chat) {
        try (Socket s = chat.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                int length = in.readInt();
                int protocol = in.readInt();
                in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                String json = new String(body, StandardCharsets.UTF_8);
                sent.add(protocol + " " + json);
                if (protocol == BaseMessage.SOCKET_ENTER_ROOM) {
                    write(out, BaseMessage.SOCKET_ENTER_ROOM_REPLY, "{}");
                } else if (protocol == BaseMessage.SOCKET_LIST_USER) {
                    write(out, BaseMessage.SOCKET_LIST_USER_REPLY, "{\"userList\":[{\"userid\":5,\"nick\":\"me\"},{\"userid\":6,\"nick\":\"阿强\"}]}");
                } else if (protocol == BaseMessage.SOCKET_LAST_MESSAGE) {
                    write(out, BaseMessage.SOCKET_LAST_MESSAGE_REPLY, "{\"messagelist\":[]}");
                } else if (protocol == BaseMessage.SOCKET_SEND_MESSAGE) {
                    long id = new org.json.JSONObject(json).getLong("msgid");
                    write(out, BaseMessage.SOCKET_SEND_MESSAGE_REPLY, "{\"clientmsgid\":" + id + ",\"msgid\":100}");
                    write(out, BaseMessage.SOCKET_GET_NEW_MESSAGE_REPLY, "{\"messagelist\":[{\"msgid\":101,\"userId\":6,"
                            + "\"createTime\":" + System.currentTimeMillis() + ",\"content\":{\"mtype\":1,\"text\":\"来了来了\"}}]}");
                }
            }
        } catch (Exception e) {
            // the test closed the socket
        }
    }

    private static void write(OutputStream out, int protocol, String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[12 + body.length];
        BaseMessage.intToBytes(body.length, packet, 0);
        BaseMessage.intToBytes(protocol, packet, 4);
        System.arraycopy(body, 0, packet, 12, body.length);
        out.write(packet);
        out.flush();
    }
}

package com.welvavan.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.json.Json;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.chat.ChatRoomDetail;
import com.welvavan.pref.ConfigPref;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.Map;

/** The room owner edits the room's description: the new text goes out with the update, the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomEditTest {

    @Test
    public void newDescriptionIsSentWithTheUpdate() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/chat/notice/list/ANDROID/1.0", "{\"status\":1,\"noticeInfoList\":[{\"id\":3,\"chatId\":9,"
                        + "\"title\":\"开黑公告\",\"notice\":\"每周六晚八点准时开黑不见不散\",\"imageList\":[]}]}",
                "/chat/update/ANDROID/1.0", "{\"status\":1}"));
        try {
            ConfigPref.getInstance().putString("last-chat-host", TestSetup.base(server));
            ServerUrls.restoreLastHosts();
            Community.signIn(5, "me");
            // the room's details as the room detail screen got them from the server
            ChatRoomDetail detail = Json.fromJson("{\"status\":1,\"chatDetailInfo\":{\"roomId\":9,\"chatId\":9,"
                    + "\"name\":\"开黑群\",\"chatDesc\":\"周末一起开黑\",\"icon\":\"" + TestSetup.base(server) + "/icon.png\","
                    + "\"userId\":5},\"manageList\":[],\"blackUserIdList\":[]}", ChatRoomDetail.class);
            Activity roomDetail = Community.host();
            UIHelper.startChatUpdate(roomDetail, detail);
            ChatUpdateActivity update = Community.next(roomDetail, ChatUpdateActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(update, "公告：开黑公告")));
            assertTrue(TestViews.onScreen(update, "简介：周末一起开黑"));

            ((View) update.findViewById(R.id.desc_input_arrow).getParent()).performClick();
            Intent toDesc = shadowOf(update).getNextStartedActivity();
            ChatDescEditActivity desc = Robolectric.buildActivity(ChatDescEditActivity.class, toDesc).setup().get();
            ((EditText) desc.findViewById(R.id.content_text)).setText("每晚十点排位上分");
            desc.findViewById(R.id.chat_right).performClick();
            ShadowActivity edited = shadowOf(desc);
            shadowOf(update).receiveResult(toDesc, edited.getResultCode(), edited.getResultIntent());
            assertTrue(TestViews.hasText(update, "简介：每晚十点排位上分"));

            update.findViewById(R.id.chat_right).performClick();

            assertTrue(Community.waitFor(update::isFinishing));
            assertEquals(263, shadowOf(update).getResultCode());
            String sent = Community.requests.stream().filter(r -> r.contains("/chat/update/")).findFirst().orElse("");
            assertTrue(sent, URLDecoder.decode(sent, "UTF-8").contains("chat_desc=每晚十点排位上分"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noticeWrittenWhenTheNoticesFailedToLoadLeavesTheScreenOpen() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/chat/notice/list/ANDROID/1.0", "{\"status\":0,\"msg\":\"服务器繁忙\"}"));
        try {
            ConfigPref.getInstance().putString("last-chat-host", TestSetup.base(server));
            ServerUrls.restoreLastHosts();
            Community.signIn(5, "me");
            ChatRoomDetail detail = Json.fromJson("{\"status\":1,\"chatDetailInfo\":{\"roomId\":9,\"chatId\":9,"
                    + "\"name\":\"开黑群\",\"chatDesc\":\"周末一起开黑\",\"icon\":\"" + TestSetup.base(server) + "/icon.png\","
                    + "\"userId\":5},\"manageList\":[],\"blackUserIdList\":[]}", ChatRoomDetail.class);
            Activity roomDetail = Community.host();
            UIHelper.startChatUpdate(roomDetail, detail);
            ChatUpdateActivity update = Community.next(roomDetail, ChatUpdateActivity.class);
            // the notice list's failed answer has closed the loading dialog
            assertTrue(Community.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

            ((View) update.findViewById(R.id.welcom_input_arrow).getParent()).performClick();
            Intent toNotice = shadowOf(update).getNextStartedActivity();
            ChatNoticeEditActivity notice = Robolectric.buildActivity(ChatNoticeEditActivity.class, toNotice).setup().get();
            ((EditText) notice.findViewById(R.id.title_Text)).setText("开黑公告");
            ((EditText) notice.findViewById(R.id.content_text)).setText("每周六晚八点准时开黑，不见不散哦");
            notice.findViewById(R.id.chat_right).performClick();
            ShadowActivity edited = shadowOf(notice);
            assertEquals(259, edited.getResultCode());
            shadowOf(update).receiveResult(toNotice, edited.getResultCode(), edited.getResultIntent());

            assertFalse(update.isFinishing());
            assertTrue(TestViews.hasText(update, "简介：周末一起开黑"));
        } finally {
            server.stop(0);
        }
    }
}

package com.welvavan.service.message;

import static org.junit.Assert.assertEquals;

import com.welvavan.service.message.protocol.BaseMessage;
import com.welvavan.service.message.protocol.EnterRoomMessage;
import com.welvavan.service.message.tcpclient.RecvEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat room's socket packets: what the client writes, the receiving side reads back. */
@RunWith(RobolectricTestRunner.class)
public class ChatPacketTest {

    @Test
    public void enterRoomPacketDecodesToItsProtocolAndBody() throws Exception {
        byte[] packet = EnterRoomMessage.messageWithKey("k1", 42L).getMessageData();

        RecvEvent event = new RecvEvent(packet);

        assertEquals(BaseMessage.SOCKET_ENTER_ROOM, event.getProtocolId());
        assertEquals(packet.length - BaseMessage.PACKET_HEAD_LENGTH, BaseMessage.bytesToInt(packet, 0));
        JSONObject body = new JSONObject(event.getMsgJson());
        assertEquals("k1", body.getString("_key"));
        assertEquals(42L, body.getLong("roomid"));
    }

    @Test
    public void truncatedPacketKeepsOnlyTheBytesPresent() {
        byte[] packet = new byte[14];
        BaseMessage.intToBytes(100, packet, 0);
        BaseMessage.intToBytes(BaseMessage.SOCKET_REV_OK, packet, 4);
        packet[12] = '{';
        packet[13] = '}';

        RecvEvent event = new RecvEvent(packet);

        assertEquals(BaseMessage.SOCKET_REV_OK, event.getProtocolId());
        assertEquals("{}", event.getMsgJson());
    }
}

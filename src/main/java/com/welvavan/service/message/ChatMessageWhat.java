/*
 * Integer codes that callers put in Message.what for the chat room service.
 */
package com.welvavan.service.message;

public class ChatMessageWhat
{
    public static final int JOIN_ROOM = 1; // 进入聊天室,参数roomid
    public static final int EXIT_ROOM = 2;
    public static final int SHOW_FLOAT = 3;
    public static final int HIDE_FLOAT = 4;

}

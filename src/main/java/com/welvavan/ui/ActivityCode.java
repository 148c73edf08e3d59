/*
 * Integer codes for chat-module activity requests and their results, numbered from 0x0100, where
 * each request code is followed directly by its result code one higher.
 */
package com.welvavan.ui;

public class ActivityCode {
	//=======================chat模块=======================================
	//修改聊天描述
	public static final int CHAT_DESC_REQ = 0x0100;
	
	public static final int CHAT_DESC_RESULT = 0x0101;
	
	//修改聊天通告
	public static final int CHAT_NOTICE_REQ = 0x0102;
	
	public static final int CHAT_NOTICE_RESULT = 0x0103;
	
	public static final int CHAT_PWD_REQ = 0x0104;
	
	public static final int CHAT_PWD_RESULT = 0x0105;
	//编辑群名片
	public static final int CHAT_EDIT_DETAIL_REQ = 0x0106;
	
	public static final int CHAT_EDIT_DETAIL_RESULT = 0x0107;
}

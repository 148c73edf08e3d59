package com.welvavan.gametools.utils;

/**
 * The text shown for a failed request: the server's message, or the error code when it sent none.
 */
public class ErrorHelper {

	public static String getErrorMessage(int code, String message) {
		if (message != null && message.trim().length() > 0) {
			return message;
		}
		return "请求失败，错误码：" + code;
	}
}

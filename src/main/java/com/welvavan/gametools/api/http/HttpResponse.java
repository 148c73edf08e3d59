package com.welvavan.gametools.api.http;

/**
 * Answer of a forum request: the request type the caller set, the server's status (1 is success),
 * its error code and message.
 */
public class HttpResponse {

	private final int requestType;
	private int status;
	private int code;
	private String message;

	public HttpResponse(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	void setMessage(String message) {
		this.message = message;
	}
}

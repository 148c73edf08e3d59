package com.welvavan.gametools.api.request;

/**
 * Outcome of a tool server request: the request type (0 for the first page or a single item, 1
 * for a following page), the server's status (1 is success), its error and the parsed data.
 */
public class RequestResult {

	private final int requestType;
	private int status;
	private int errorCode;
	private String errorMsg;
	private Object data;

	public RequestResult(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}

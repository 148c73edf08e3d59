/*
 * Carries one request's outcome from AsyncHttpRequest to its delegate: the reply's status, message
 * and error fields, the raw JSON text, and the request's type and progress flag. handleResponse
 * fills most fields, while data, code and keepEditor keep their defaults unless parseResponse or a
 * caller sets them.
 */
package com.welvavan.http.base;

public class HttpResponse {

	/**
	 * 错误吗
	 */
	private int errorCode;

	/**
	 * 错误消息
	 */
	private String errorMsg;

	/** errorTitle */
	private String errorTitle;

	/**
	 * 返回的是原始对象的json字符串
	 */
	private String responseString;

	/**
	 * 后端返回的其他信息2
	 */
	private Object data;

	/**
	 * 请求类型
	 */
	private int requestType;
	private boolean showProgress;

	/**
	 * Separate from errorCode. handleResponse stores the reply's "code" key in errorCode rather
	 * than here, and only when status is not 1.
	 */
	private int code;

	/**
	 * handleResponse treats 1 as success, and a missing key reads as 0.
	 */
	private int status;
	/**
	 * Filled from "msg" for every parsed reply, while errorMsg gets the same text only when status
	 * is not 1.
	 */
	private String msg;

	private int keepEditor;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public void setErrorCode(int error_code) {
		this.errorCode = error_code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String error_msg) {
		this.errorMsg = error_msg;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseStr) {
		this.responseString = responseStr;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return errorTitle
	 */
	public String getErrorTitle() {
		return errorTitle;
	}

	public void setErrorTitle(String error_title) {
		this.errorTitle = error_title;
	}

	public int getKeepEditor() {
		return keepEditor;
	}

	public void setKeepEditor(int keepEditor) {
		this.keepEditor = keepEditor;
	}
}

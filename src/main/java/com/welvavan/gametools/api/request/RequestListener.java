package com.welvavan.gametools.api.request;

/**
 * Told on the main thread when a tool server request starts, succeeds (the server answered; its
 * status may still be an error) or fails (no usable answer).
 */
public interface RequestListener {

	void onRequestStart(RequestResult response);

	void onRequestSuccess(RequestResult response);

	void onRequestError(RequestResult response);
}

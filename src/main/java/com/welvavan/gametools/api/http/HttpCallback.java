package com.welvavan.gametools.api.http;

/**
 * Told on the main thread how a forum request goes: started, failed without an answer, or
 * answered.
 */
public interface HttpCallback {

	void onRequestStarted(HttpResponse response);

	void onRequestError(HttpResponse response);

	void onResponse(HttpResponse response);
}

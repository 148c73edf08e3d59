/*
 * Begin and end callbacks for a result, which ListenerForwardChannel forwards to the order
 * listener.
 */
package com.welvavan.controller.stream.channel;

public interface ResultListener {

    void onBegin();

    void onEnd();

    void onBeginError(Throwable throwable);

    void onBeginResult(Object result);
}

/*
 * Contract for the component that builds a request from a channel and record, fetches it with a
 * callback, and can start or cancel it. onError takes no argument, so the callback gets no cause
 * for a failure.
 */
package com.welvavan.controller.stream.network;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.StreamChannel;

public interface NetworkDispatcher<STATE extends DownloadRequest, RESULT extends DownloadResult> {

    DownloadRequest createRequest(StreamChannel channel, DownloadRecord record);

    void fetch(STATE state, Callback2<RESULT> callback);

    void cancel(STATE state);

    void start(STATE state);

    interface Callback2<T> {
        void onResponse(T response);

        void onError();
    }
}

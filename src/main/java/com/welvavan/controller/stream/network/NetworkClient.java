/*
 * Contract for a network backend: createState builds a request from a context and record, open
 * prepares it, read reports through Callback, and cancel stops it.
 */
package com.welvavan.controller.stream.network;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ChannelContext;

public interface NetworkClient<STATE extends StreamRequest, RESULT extends DownloadResult> {

    interface Callback<T> {
        void onResult(T result);
        void onCancelled();
    }

    StreamRequest createState(ChannelContext channelContext, DownloadRecord record);

    void open(STATE state);
    void read(STATE state, Callback<RESULT> callback);
    void cancel(STATE state);
}

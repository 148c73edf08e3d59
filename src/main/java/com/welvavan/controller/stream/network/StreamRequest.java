/*
 * Pairs a channel context with a download record and reads the URL from the context's order link.
 * Equality and hashing use only the context, so two requests with the same context match whatever
 * their records.
 */
package com.welvavan.controller.stream.network;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.ChannelContext;
import com.welvavan.framework.base.utils.Preconditions;

public class StreamRequest {

    private final ChannelContext channelContext;

    private final DownloadRecord record;

    public ChannelContext getChannelContext() {
        return channelContext;
    }

    public StreamRequest(ChannelContext channelContext, DownloadRecord record) {
        // A null context is rejected here, but the record is not checked.
        Preconditions.checkNotNull(channelContext);
        this.channelContext = channelContext;
        this.record = record;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    public String getUrl() {
        return channelContext.getOrder().getLink().getUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StreamRequest that = (StreamRequest) o;

        return channelContext != null ? channelContext.equals(that.channelContext) : that.channelContext == null;
    }

    @Override
    public int hashCode() {
        return channelContext != null ? channelContext.hashCode() : 0;
    }
}

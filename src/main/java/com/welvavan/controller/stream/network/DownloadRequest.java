/*
 * Pairs a stream channel with its download record for a network dispatcher. Equality and hash code
 * depend only on the channel, so two requests for one channel with different records are equal.
 */
package com.welvavan.controller.stream.network;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.framework.base.utils.Preconditions;

public class DownloadRequest {

    private final StreamChannel channel;
    private final DownloadRecord record;

    public DownloadRequest(StreamChannel channel, DownloadRecord record) {
        // The channel must be non-null; a null record is accepted.
        Preconditions.checkNotNull(channel);
        this.channel = channel;
        this.record = record;
    }

    public StreamChannel getChannel() {
        return channel;
    }

    public DownloadRecord getRecord() {
        return record;
    }

    /**
     * Reads the URL through the channel's order and its link on each call.
     */
    public String getUrl() {
        return channel.getOrder().getLink().getUrl();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadRequest that = (DownloadRequest) o;

        return channel != null ? channel.equals(that.channel) : that.channel == null;

    }

    @Override
    public int hashCode() {
        return channel != null ? channel.hashCode() : 0;
    }
}

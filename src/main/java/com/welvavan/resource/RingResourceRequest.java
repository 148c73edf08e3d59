/*
 * Bundles a RingInfo with its cached RingDbInfo and a listener for one ring resource request,
 * built directly or through RingRequestBuilder.
 */
package com.welvavan.resource;

import com.welvavan.db.ResInfoMemCache;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;

public class RingResourceRequest {

    private final RingInfo ringInfo;
    private final RingDbInfo ringDbInfo;
    private final RingListener listener;

    public RingResourceRequest(RingInfo ringInfo, RingListener listener) {
        this.ringInfo = ringInfo;
        // Looked up once at construction, so later cache updates are not reflected; ringInfo must
        // be non-null here or this line throws NullPointerException.
        this.ringDbInfo = ResInfoMemCache.getInstance().getRingInfoById(ringInfo.id);
        // A null listener is swapped for a NoOpRingListener, so getListener never returns null.
        this.listener = listener == null ? new NoOpRingListener() : listener;
    }

    public RingInfo getRingInfo() {
        return ringInfo;
    }

    public RingDbInfo getRingDbInfo() {
        return ringDbInfo;
    }

    public RingListener getListener() {
        return listener;
    }

    public static class RingRequestBuilder {

        private RingInfo ringInfo;
        private RingListener listener;

        public RingRequestBuilder setRingInfo(RingInfo ringInfo) {
            this.ringInfo = ringInfo;
            return RingRequestBuilder.this;
        }

        public RingRequestBuilder setListener(RingListener listener) {
            this.listener = listener;
            return RingRequestBuilder.this;
        }

        /**
         * Calling build without setRingInfo passes null into the constructor, which then fails on
         * the id lookup.
         */
        public RingResourceRequest build() {
            return new RingResourceRequest(ringInfo, listener);
        }

        public static RingRequestBuilder create() {
            return new RingRequestBuilder();
        }
    }
}

/*
 * Bundles a ring, its cached database entry and a filter. The constructor looks the entry up once,
 * so a later cache change is not reflected. It also swaps a null filter for an EmptyRingFilter, so
 * getFilter never returns null. The nested builder only collects the two inputs and calls the
 * constructor.
 */
package com.welvavan.resource;

import com.welvavan.db.ResInfoMemCache;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.filter.ring.EmptyRingFilter;
import com.welvavan.resource.filter.ring.RingFilterListener;

public class RingResourceContext {
	private final RingInfo ringInfo;
	private final RingDbInfo ringDbInfo;
	private final RingFilterListener filter;
	
	public RingResourceContext(final RingInfo info, final RingFilterListener filter) {
		this.ringInfo = info;
		// info must be non-null because its id is read here, so building without setRingInfo
		// throws. The entry is null when the cache has no ring with that id.
		this.ringDbInfo = ResInfoMemCache.getInstance().getRingInfoById(info.id);
		this.filter = filter == null ? new EmptyRingFilter() : filter;
	}
	
	public RingFilterListener getFilter() {
		return filter;
	}
	
	public RingDbInfo getRingDbInfo() {
		return ringDbInfo;
	}
	
	public RingInfo getRingInfo() {
		return ringInfo;
	}

	public static class RingContextBuilder {
		private RingInfo ringInfo;
		private RingFilterListener filter;
		
		public static RingContextBuilder create() {
			return new RingContextBuilder();
		}
		
		public RingResourceContext build() {
			return new RingResourceContext(ringInfo, filter);
		}
		
		public RingContextBuilder setFilter(RingFilterListener f) {
			this.filter = f;
			return this;
		}
		
		public RingContextBuilder setRingInfo(RingInfo info) {
			this.ringInfo = info;
			return this;
		}
	}
}

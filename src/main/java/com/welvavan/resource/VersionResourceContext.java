/*
 * Bundles a version, its cached entry and a filter for version resource work. The cached entry is
 * resolved once, at construction, from the whole VersionInfo, and a later cache change is not
 * picked up. A null filter is replaced by a VersionNoopListener, so getFilter never returns null.
 * The nested builder only stores the two inputs until build passes them to the constructor.
 */
package com.welvavan.resource;

import com.welvavan.resource.filter.version.VersionFilterListener;
import com.welvavan.resource.filter.version.VersionNoopListener;
import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;
import com.welvavan.version.VersionMemCache;

public class VersionResourceContext {
	private final VersionInfo versionInfo;
	private final VersionDbInfo versionDbInfo;
	private final VersionFilterListener filter;
	
	public VersionResourceContext(final VersionInfo info, final VersionFilterListener filter) {
		this.versionInfo = info;
		this.versionDbInfo = VersionMemCache.getInstance().findVersion(versionInfo);
		this.filter = filter == null ? new VersionNoopListener() : filter;
	}
	
	public VersionFilterListener getFilter() {
		return filter;
	}
	
	public VersionDbInfo getVersionDbInfo() {
		// Returns null when VersionMemCache found no match at construction time.
		return versionDbInfo;
	}
	
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
	
	public static class VersionContextBuilder {
		private VersionInfo versionInfo;
		private VersionFilterListener filter;
		
		public static VersionContextBuilder create() {
			return new VersionContextBuilder();
		}
		
		/**
		 * Fields that were never set reach the constructor as null. A missing filter is defaulted,
		 * but the version is used as given.
		 */
		public VersionResourceContext build() {
			return new VersionResourceContext(versionInfo, filter);
		}
		
		public VersionContextBuilder setFilter(VersionFilterListener f) {
			this.filter = f;
			return this;
		}
		
		public VersionContextBuilder setVersionInfo(VersionInfo info) {
			this.versionInfo = info;
			return this;
		}
	}
}

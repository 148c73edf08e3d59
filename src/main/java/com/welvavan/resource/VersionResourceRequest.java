/*
 * Bundles a VersionInfo with the VersionDbInfo found for it in VersionMemCache and a listener, for
 * one version download request built directly or through VersionRequestBuilder.
 */
package com.welvavan.resource;

import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;
import com.welvavan.version.VersionMemCache;

public class VersionResourceRequest {

    private final VersionInfo versionInfo;
    private final VersionDbInfo versionDbInfo;
    private final VersionListener listener;

    public VersionResourceRequest(VersionInfo versionInfo, VersionListener listener) {
        this.versionInfo = versionInfo;
        // The cache lookup runs once at construction, so the stored VersionDbInfo reflects the
        // cache only at that moment.
        this.versionDbInfo = VersionMemCache.getInstance().findVersion(versionInfo);
        // A null listener becomes a NoOpVersionListener, so getListener never returns null.
        this.listener = listener == null ? new NoOpVersionListener() : listener;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public VersionDbInfo getVersionDbInfo() {
        return versionDbInfo;
    }

    public VersionListener getListener() {
        return listener;
    }

    public static class VersionRequestBuilder {

        private VersionInfo versionInfo;
        private VersionListener listener;

        public VersionRequestBuilder setVersionInfo(VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
            return this;
        }

        public VersionRequestBuilder setListener(VersionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Fields left unset on the builder stay null and are passed to the constructor as they
         * are.
         */
        public VersionResourceRequest build() {
            return new VersionResourceRequest(versionInfo, listener);
        }

        public static VersionRequestBuilder create() {
            return new VersionRequestBuilder();
        }
    }
}

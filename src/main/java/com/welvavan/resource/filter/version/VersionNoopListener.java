/*
 * Listener whose three callbacks do nothing, for callers that run the version filters without
 * reacting to storage, network or ready-resource outcomes.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.version.VersionInfo;

import java.io.File;

/**
 * Default no-op implementation for VersionFilterListener.
 */
public class VersionNoopListener implements VersionFilterListener {

    @Override
    public void onStorageInsufficient(VersionInfo versionInfo) {
    }

    @Override
    public void onNetworkUnavailable(VersionInfo versionInfo) {
    }

    @Override
    public void onResourceReady(VersionInfo versionInfo, File file) {
    }
}

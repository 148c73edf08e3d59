/*
 * Implements the three VersionListener callbacks with empty bodies, for callers that need a
 * listener but act on none of its start, download or failure events.
 */
package com.welvavan.resource;

import com.welvavan.version.VersionInfo;

import java.io.File;

public class NoOpVersionListener implements VersionListener {
    @Override
    public void onVersionStarted(VersionInfo info) {
    }

    @Override
    public void onVersionDownloaded(VersionInfo info, File sourceFile) {
    }

    @Override
    public void onVersionFailed(VersionInfo info) {
    }
}

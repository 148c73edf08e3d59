/*
 * Callbacks for a version download: start, success with the downloaded APK file, and failure.
 */
package com.welvavan.resource;

import com.welvavan.version.VersionInfo;

import java.io.File;

public interface VersionListener {

    void onVersionStarted(VersionInfo info);

    void onVersionDownloaded(VersionInfo info, File apk);

    void onVersionFailed(VersionInfo info);
}

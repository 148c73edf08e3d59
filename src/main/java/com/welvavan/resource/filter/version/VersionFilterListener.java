/*
 * Callbacks the version filters fire when they decline: not enough storage, no network, or a
 * version already downloaded, reported with its completed file.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.version.VersionInfo;

import java.io.File;

/**
 * Callback hooks for version download validation flow.
 */
public interface VersionFilterListener extends FilterArgs {

    void onStorageInsufficient(VersionInfo versionInfo);

    void onNetworkUnavailable(VersionInfo versionInfo);

    void onResourceReady(VersionInfo versionInfo, File file);
}

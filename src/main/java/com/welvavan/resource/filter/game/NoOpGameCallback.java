/*
 * Gives every void GameFilterCallback method an empty body. Running the download filters with it
 * yields only the true or false result of accept and shows nothing to the user. Subclasses can
 * override just the callbacks they need and inherit silence for the rest.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.data.game.HintVirus;
import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;

import java.io.File;
import java.util.List;

/**
 * No-op implementation of {@link GameFilterCallback}.
 */
public class NoOpGameCallback implements GameFilterCallback {

    @Override
    public void onCloudListAmbiguous(GameInfo gameInfo) {

    }

    @Override
    public void onCloudListAmbiguous2(GameInfo gameInfo) {

    }

    /**
     * This is the only method that returns a value, and it always answers true.
     */
    @Override
    public boolean shouldProceed() {
        return true;
    }

    @Override
    public void onVirusHint(GameInfo gameInfo, HintVirus hintVirus) {

    }

    @Override
    public void onLocalUrlOpen(GameInfo gameInfo, String localUrl) {

    }

    @Override
    public void onResourceUnavailable(GameInfo gameInfo) {

    }

    @Override
    public void onInstallerPermissionDenied(GameInfo gameInfo) {

    }

    @Override
    public void onPrepared(GameInfo gameInfo) {

    }

    /**
     * Leaves the upgrade choice unmade. UpgradeDbFilter has already returned false when this is
     * called, so the download simply does not start.
     */
    @Override
    public void onUpgradeChoice(GameInfo gameInfo, List<UpgradeDbInfo> upgrades) {

    }

    @Override
    public void onInternalStorageNotWritable(GameInfo gameInfo) {

    }

    @Override
    public void onDownloadStarted(GameInfo gameInfo) {

    }

    @Override
    public void onSdCardNotAccessible(GameInfo gameInfo) {

    }

    @Override
    public void onEmulatorStorageDenied(GameInfo gameInfo) {

    }

    /**
     * Drops the URL, so a single-entry cloud list found by CloudDownloadFilter stops the chain
     * without opening anything.
     */
    @Override
    public void onCloudDownloadUrl(GameInfo gameInfo, String url) {

    }

    @Override
    public void onObbNotWritable(GameInfo gameInfo) {

    }

    @Override
    public void onProgress(GameInfo gameInfo, long downloaded, long total) {

    }

    @Override
    public void onDocumentTreeDenied(GameInfo gameInfo) {

    }

    /**
     * Drops the notice, so a login-required stop from AppDownloadAuthFilter shows no prompt.
     */
    @Override
    public void onAppDownloadBlocked(GameInfo gameInfo) {

    }

    @Override
    public void onFileReady(GameInfo gameInfo, File file) {

    }

    @Override
    public void onCancelled(GameInfo gameInfo) {

    }

    @Override
    public void onCategoryBlocked() {

    }

    /**
     * Ignores both paths, so StoragePathFilter's stop leads to no redirect or prompt.
     */
    @Override
    public void onRedirectToStoragePath(GameInfo gameInfo, String fullPath, String relativePath) {

    }
}

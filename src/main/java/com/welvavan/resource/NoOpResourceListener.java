/*
 * Implements each GameStateListener callback with an empty body. Code that needs a listener can
 * therefore call it without null checks, and ResourceDownloadParams substitutes it for a null
 * listener.
 */
package com.welvavan.resource;

import com.welvavan.data.game.HintVirus;
import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;

import java.io.File;
import java.util.List;

public class NoOpResourceListener implements GameStateListener {
    @Override
    public void onPending(GameInfo gameInfo) {
    }

    @Override
    public void onStart(GameInfo gameInfo) {
    }

    @Override
    public void onWarning(GameInfo gameInfo, String warning) {
    }

    @Override
    public void onPause(GameInfo gameInfo) {
    }
    
    @Override
    public void onCancel(GameInfo gameInfo) {
    }

    @Override
    public void onProgress(GameInfo gameInfo, long needSpace, long availableSpace) {
    }

    @Override
    public void onResume(GameInfo gameInfo) {
    }

    @Override
    public void onComplete(GameInfo gameInfo) {
    }

    @Override
    public void onInstall(GameInfo gameInfo) {
    }

    @Override
    public void onUninstall(GameInfo gameInfo) {
    }

    @Override
    public void onDelete(GameInfo gameInfo) {
        
    }

    @Override
    public void onError(GameInfo gameInfo, String error) {
    }

    @Override
    public void onMessage(GameInfo gameInfo, String message) {
    }

    /**
     * The only callback with a result: it returns false whatever the permissions array holds,
     * including null or empty arrays.
     */
    @Override
    public boolean checkPermissions(GameInfo gameInfo, String[] permissions) {
        return false;
    }

    @Override
    public void onUpgradeFound(GameInfo gameInfo, List<UpgradeDbInfo> upgrades) {
    }

    @Override
    public void onVirusHint(GameInfo gameInfo, HintVirus virusHint) {
    }

    @Override
    public void onFileReady(GameInfo gameInfo, File destinationFile) {
    }
}

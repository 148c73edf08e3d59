/*
 * Declares the callbacks an implementer receives, each with the affected GameInfo, as a game moves
 * through download states (pending, start, progress, pause, resume, cancel, complete, error,
 * warning), install and uninstall, delete, virus hints, file readiness and upgrade discovery.
 * checkPermissions is the one method that returns a value, letting the implementer answer a
 * permission query.
 */
package com.welvavan.resource;

import com.welvavan.data.game.HintVirus;
import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;

import java.io.File;
import java.util.List;

public interface GameStateListener {

    void onPending(GameInfo info);

    void onMessage(GameInfo info, String msg);

    void onStart(GameInfo info);

    void onProgress(GameInfo info, long bytes, long speedInBytes);

    void onPause(GameInfo info);

    void onResume(GameInfo info);

    void onCancel(GameInfo info);

    void onComplete(GameInfo info);

    void onError(GameInfo info, String error);

    void onWarning(GameInfo info, String warning);

    void onInstall(GameInfo info);

    void onVirusHint(GameInfo info, HintVirus hintVirus);

    void onUninstall(GameInfo info);

    void onDelete(GameInfo gameInfo);

    void onFileReady(GameInfo info, File file);

    void onUpgradeFound(GameInfo gameInfo, List<UpgradeDbInfo> upgrades);

    boolean checkPermissions(GameInfo gameInfo, String[] permissions);
}

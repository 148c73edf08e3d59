/*
 * Receives the outcomes of the download filters and of the download itself. The game filters
 * report why they stopped the chain through these methods; for example, CategoryFilter calls
 * onCategoryBlocked and UpgradeDbFilter calls onUpgradeChoice. The interface extends FilterArgs,
 * so an implementation can be passed as the third argument of each Filter.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.data.game.HintVirus;
import com.welvavan.module.GameInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.resource.filter.FilterArgs;

import java.io.File;
import java.util.List;

/**
 * Callback interface for the download filter chain.
 */
public interface GameFilterCallback extends FilterArgs {

    void onCategoryBlocked();

    boolean shouldProceed();

    /**
     * fullPath is the absolute directory that StoragePathFilter proposes. relativePath is the same
     * location relative to primary external storage.
     */
    void onRedirectToStoragePath(GameInfo gameInfo, String fullPath, String relativePath);

    /**
     * Called by CloudDownloadFilter with the URL of a single-entry cloud list when no ResDbInfo
     * exists.
     */
    void onCloudDownloadUrl(GameInfo gameInfo, String cloudDownloadUrl);

    /**
     * 云下载列表有多条记录且本地无下载记录。
     */
    void onCloudListAmbiguous2(GameInfo gameInfo);

    /**
     * 当前 Android 版本被标记为不兼容。
     */
    void onCloudListAmbiguous(GameInfo gameInfo);

    void onVirusHint(GameInfo gameInfo, HintVirus hintVirus);

    void onLocalUrlOpen(GameInfo gameInfo, String localUrl);

    void onResourceUnavailable(GameInfo gameInfo);

    void onInstallerPermissionDenied(GameInfo gameInfo);

    void onPrepared(GameInfo gameInfo);

    /**
     * 同一包名存在多条升级记录，需要用户选择。
     */
    void onUpgradeChoice(GameInfo gameInfo, List<UpgradeDbInfo> upgrades);

    void onInternalStorageNotWritable(GameInfo gameInfo);

    void onDownloadStarted(GameInfo gameInfo);

    void onSdCardNotAccessible(GameInfo gameInfo);

    void onEmulatorStorageDenied(GameInfo gameInfo);

    void onFileReady(GameInfo gameInfo, File localFile);

    void onProgress(GameInfo gameInfo, long currentSize, long totalSize);

    void onDocumentTreeDenied(GameInfo gameInfo);

    void onObbNotWritable(GameInfo gameInfo);

    void onAppDownloadBlocked(GameInfo gameInfo);

    void onCancelled(GameInfo gameInfo);
}

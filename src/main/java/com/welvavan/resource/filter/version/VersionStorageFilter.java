/*
 * Storage step of the version chain: estimates the bytes the version's package still needs and
 * compares them with free space in the download directory. When space falls short, it calls
 * onStorageInsufficient and returns false.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.SdCardController;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.framework.base.exception.DownloadErrorUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.Filter;
import com.welvavan.version.VersionInfo;

import java.io.File;

/**
 * Validates there is enough storage for the version download.
 */
public class VersionStorageFilter implements Filter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    @Override
    public boolean accept(VersionResourceContext context, OrderSlot slot, VersionFilterListener listener) {
        VersionInfo versionInfo = context.getVersionInfo();
        String url = versionInfo.url;
        // A non-empty newRpkUrl replaces url, and the chosen URL is also the key for looking up a
        // partial download record.
        if (!CollectionUtils.isEmptyString(versionInfo.newRpkUrl)) {
            url = versionInfo.newRpkUrl;
        }

        File file = new File(SdCardController.getInstance().getDownloadPath());
        // The directory is created first so the free-space query measures a path that exists.
        if (!file.exists()) {
            file.mkdirs();
        }

        long freeSize = FileUtils.getAvailableBytes(file.getAbsolutePath());
        DownloadRecord record = DownloadCache.getInstance().getRecord(url);
        long downloadedSize = 0;
        if (record != null && !DownloadErrorUtils.isError(record.error)) {
            downloadedSize = record.progress;
        }

        // Progress from a record without an error is subtracted, and the rest is scaled by 1.3 as
        // headroom. For example, an apksize of 100 MB with 40 MB done needs 78 MB free.
        long needSize = (long) ((versionInfo.apksize - downloadedSize) * 1.3f);
        if (needSize > freeSize) {
            listener.onStorageInsufficient(versionInfo);
            return false;
        }
        return true;
    }
}

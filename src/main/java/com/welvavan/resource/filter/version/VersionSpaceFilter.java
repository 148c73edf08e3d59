/*
 * Rejects a version resource request when the download directory lacks room for the bytes still to
 * fetch plus a 30% margin, and reports onSpaceNotEnough to the listener. accept delegates to
 * checkFreeSpace, which uses the download record cache to subtract progress already saved.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.controller.DownloadController;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.framework.base.exception.ErrorCodes;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.resource.VersionResourceRequest;
import com.welvavan.resource.SecondOrderHolder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.version.VersionInfo;

/**
 * 存储空间过滤器
 */
public class VersionSpaceFilter implements Filter {

    @Override
    public boolean accept(Object request, Object holder, FilterArgs args) {
        return checkFreeSpace((VersionResourceRequest) request, (SecondOrderHolder) holder);
    }

    public boolean checkFreeSpace(VersionResourceRequest request, SecondOrderHolder holder) {
        VersionInfo versionInfo = request.getVersionInfo();
        String downloadUrl;
        // The new rpk url wins when present, and the chosen url is also the key for the download
        // record lookup.
        if (CollectionUtils.isNullOrEmpty(versionInfo.newRpkUrl)) {
            downloadUrl = versionInfo.url;
        } else {
            downloadUrl = versionInfo.newRpkUrl;
        }
        long freeSpace = FileUtils.getAvailableSpace(DownloadController.getInstance().getDownloadDir());
        float percent = 1.3F;
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(downloadUrl);
        // Saved progress is subtracted only when a record exists and its error isn't fatal;
        // apksize 100 MB with 40 MB progress leaves 60 MB.
        long fileSize = versionInfo.apksize - (record != null && !ErrorCodes.isFatal(record.error) ? record.progress : 0);
        // With 60 MB left, 60 × 1.3 = 78 MB, truncated to long, so free space under 78 MB rejects.
        boolean has = (long) (fileSize * percent) > freeSpace;
        if (has) {
            request.getListener().onSpaceNotEnough(versionInfo);
            return false;
        }
        return true;
    }
}

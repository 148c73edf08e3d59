package com.welvavan.db;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.framework.base.db.DbResult;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.UpgradeDbInfo;

/**
 * Download records looked up by app: the record of the url the app is being downloaded from
 * (its download list row, else its upgrade row), in the download record store.
 */
public class DownloadRecordDb {

    private static final DownloadRecordDb INSTANCE = new DownloadRecordDb();

    public static DownloadRecordDb getInstance() {
        return INSTANCE;
    }

    /** The download record of the app, or null when it has none. */
    public DownloadRecord queryRecord(long appId) {
        String url = null;
        ResDbInfo resDbInfo = ResDbManager.getInstance().getDbInfo(appId);
        if (resDbInfo != null) {
            url = resDbInfo.downloadingUrl;
        }
        if (CollectionUtils.isEmptyString(url)) {
            UpgradeDbInfo upgrade = UpgradeInfoMemCache.getInstance().getRecordByAppid(appId);
            url = upgrade != null ? upgrade.downloadingUrl : null;
        }
        if (CollectionUtils.isEmptyString(url)) {
            return null;
        }
        DbResult<DownloadRecord> result =
                com.welvavan.controller.record.persistence.DownloadRecordDb.getInstance().queryRecord(url);
        return result != null ? result.data : null;
    }
}

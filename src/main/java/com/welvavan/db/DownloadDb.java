package com.welvavan.db;

import com.welvavan.logger.Logger;
import com.welvavan.module.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list of DataDb as movie and ring download records.
 */
public class DownloadDb {

    private static final String TAG = "DownloadDb";

    private static final DownloadDb INSTANCE = new DownloadDb();

    public static DownloadDb getInstance() {
        return INSTANCE;
    }

    /** Every row, read from the database on the calling thread; empty when it cannot be read. */
    public List<DownloadInfo> getAllDownloadInfos() {
        try {
            return DataDb.getInstance().syncQueryAll(DownloadInfo.class);
        } catch (Exception e) {
            Logger.error(TAG, "query download infos failed " + e);
            return new ArrayList<>();
        }
    }
}

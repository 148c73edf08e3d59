package com.welvavan.version;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stored row of a version download, keyed by its download url. Two rows are equal when their
 * urls are, so VersionMemCache can find and replace a row by url.
 */
@DatabaseTable(tableName = "hlx_version_info")
public class VersionDbInfo {

    public static final int RES_TYPE_APK = 0;
    public static final int RES_TYPE_RPK = 1;

    @DatabaseField(columnName = "url", id = true)
    public String url;

    @DatabaseField(columnName = "md5")
    public String md5;

    @DatabaseField(columnName = "restype")
    public int restype;

    @DatabaseField(columnName = "downloadstatus")
    public int downloadStatus;

    public VersionDbInfo() {
    }

    /**
     * Row for the address the version is downloaded from: the rpk address when the version has
     * one (unless apkOnly), else the apk address.
     */
    public static VersionDbInfo getDbInfo(VersionInfo info, boolean apkOnly, int downloadStatus) {
        VersionDbInfo dbInfo = new VersionDbInfo();
        if (!apkOnly && CollectionUtils.isNotEmptyString(info.newRpkUrl)) {
            dbInfo.url = info.newRpkUrl;
            dbInfo.restype = RES_TYPE_RPK;
        } else {
            dbInfo.url = info.url;
            dbInfo.restype = RES_TYPE_APK;
        }
        dbInfo.downloadStatus = downloadStatus;
        return dbInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VersionDbInfo that = (VersionDbInfo) o;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VersionDbInfo{url='" + url + "', md5='" + md5 + "', restype=" + restype
                + ", downloadStatus=" + downloadStatus + '}';
    }
}

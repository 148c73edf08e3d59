package com.welvavan.module;

import com.j256.ormlite.field.DatabaseField;

import com.welvavan.framework.base.utils.CollectionUtils;

/**
 * The download record of a game, as the resource table keeps it: what was downloaded, from where,
 * the cdn backups of the stream (url0 to url4, speed, encoded; reserve9 is the free-traffic url)
 * and the state of the download.
 */
public class ResDbInfo {
    @DatabaseField(columnName = "appid", id = true)
    public long appid;
    @DatabaseField(columnName = "apptitle")
    public String apptitle;
    @DatabaseField(columnName = "appdesc")
    public String appdesc;
    @DatabaseField(columnName = "appsize")
    public String appsize;
    @DatabaseField(columnName = "applogo")
    public String applogo;
    @DatabaseField(columnName = "apptags")
    public String apptags;
    @DatabaseField(columnName = "applanguage")
    public String applanguage;
    @DatabaseField(columnName = "appversion")
    public String appversion;
    @DatabaseField(columnName = "categoryname")
    public String categoryname;
    @DatabaseField(columnName = "opentype")
    public int opentype;
    @DatabaseField(columnName = "apptype")
    public String apptype;
    @DatabaseField(columnName = "packname")
    public String packname;
    @DatabaseField(columnName = "appcrc")
    public String appcrc;
    @DatabaseField(columnName = "shareurl")
    public String shareurl;
    @DatabaseField(columnName = "share")
    public boolean share;
    @DatabaseField(columnName = "username")
    public String username;
    @DatabaseField(columnName = "system")
    public String system;
    @DatabaseField(columnName = "versioncode")
    public int versionCode;
    @DatabaseField(columnName = "storagepath")
    public String storagePath;
    @DatabaseField(columnName = "businesstype")
    public int businessType;
    @DatabaseField(columnName = "appcrackdesc")
    public String appcrackdesc;
    @DatabaseField(columnName = "needlogin")
    public boolean needlogin;
    @DatabaseField(columnName = "downloadingurl")
    public String downloadingUrl;
    @DatabaseField(columnName = "extract360")
    public String extract360;
    @DatabaseField(columnName = "downloadstatus")
    public int downloadStatus;
    @DatabaseField(columnName = "filepath")
    public String filePath;
    @DatabaseField(columnName = "actualname")
    public String actualName;
    @DatabaseField(columnName = "pagesize")
    public long pageSize;
    @DatabaseField(columnName = "fromwap")
    public int fromWap;
    @DatabaseField(columnName = "releasenotes")
    public String releaseNotes;
    @DatabaseField(columnName = "md5")
    public String md5;
    @DatabaseField(columnName = "chksum")
    public String chksum;
    @DatabaseField(columnName = "urls")
    public String urls;
    @DatabaseField(columnName = "downfiletype")
    public int downFileType;
    @DatabaseField(columnName = "opencloudtype")
    public int openCloudType;
    @DatabaseField(columnName = "categoryalias")
    public String categoryalias;
    @DatabaseField(columnName = "cdnurl")
    public String cdnUrl;
    @DatabaseField(columnName = "datadownurl")
    public String dataDownUrl;
    @DatabaseField(columnName = "virtualapp")
    public int virtualApp;
    @DatabaseField(columnName = "incompatible")
    public String incompatible;
    @DatabaseField(columnName = "reserve1")
    public String reserve1;
    @DatabaseField(columnName = "reserve2")
    public int reserve2;
    @DatabaseField(columnName = "reserve3")
    public String reserve3;
    @DatabaseField(columnName = "reserve4")
    public String reserve4;
    @DatabaseField(columnName = "reserve5")
    public String reserve5;
    @DatabaseField(columnName = "reserve6")
    public String reserve6;
    @DatabaseField(columnName = "reserve7")
    public String reserve7;
    @DatabaseField(columnName = "reserve8")
    public String reserve8;
    @DatabaseField(columnName = "reserve9")
    public String reserve9;
    @DatabaseField(columnName = "reserve10")
    public String reserve10;
    @DatabaseField(columnName = "speed")
    public int speed;
    @DatabaseField(columnName = "encoded")
    public int encoded;
    @DatabaseField(columnName = "url0")
    public String url0;
    @DatabaseField(columnName = "url1")
    public String url1;
    @DatabaseField(columnName = "url2")
    public String url2;
    @DatabaseField(columnName = "url3")
    public String url3;
    @DatabaseField(columnName = "url4")
    public String url4;
    @DatabaseField(columnName = "packagetype")
    public int packageType;
    @DatabaseField(columnName = "signature")
    public String signature;
    @DatabaseField(columnName = "crc32")
    public long crc32;
    @DatabaseField(columnName = "openadsaccelerate")
    public boolean isOpenAdsAccelerate;

    public ResDbInfo() {
    }

    /**
     * True when url is the url being downloaded or one of the stream's backups.
     */
    public boolean contains(String url) {
        if (url == null) {
            return false;
        }
        return url.equals(downloadingUrl) || url.equals(dataDownUrl) || url.equals(cdnUrl) || url.equals(url0)
                || url.equals(url1) || url.equals(url2) || url.equals(url3) || url.equals(url4) || url.equals(reserve9);
    }

    public boolean isCdnBackupsEmpty() {
        return CollectionUtils.isEmptyString(url0) && CollectionUtils.isEmptyString(url1)
                && CollectionUtils.isEmptyString(url2) && CollectionUtils.isEmptyString(url3)
                && CollectionUtils.isEmptyString(url4) && CollectionUtils.isEmptyString(reserve9);
    }

    public long getCrc32() {
        return crc32;
    }

    /**
     * The name the file was saved under, or the one GameInfo would give it.
     */
    public String getFinalFileName() {
        return CollectionUtils.isEmptyString(actualName) ? GameInfo.getFileName(this) : actualName;
    }

    public static ResDbInfo getDbInfo(GameInfo info) {
        ResDbInfo db = new ResDbInfo();
        db.appid = info.appid;
        db.apptitle = info.apptitle;
        db.appdesc = info.appdesc;
        db.appsize = info.appsize;
        db.applogo = info.applogo;
        db.apptags = info.apptags;
        db.appversion = info.appversion;
        db.categoryname = info.categoryname;
        db.opentype = info.opentype;
        db.apptype = info.apptype;
        db.packname = info.packname;
        db.appcrc = info.appcrc;
        db.shareurl = info.shareurl;
        db.share = info.share;
        db.system = info.system;
        db.versionCode = info.versionCode;
        db.businessType = info.businessType;
        db.appcrackdesc = info.appcrackdesc;
        db.needlogin = info.needlogin;
        db.downloadingUrl = info.downloadingUrl;
        db.extract360 = info.extract360;
        db.pageSize = info.pageSize;
        db.releaseNotes = info.releaseNotes;
        db.downFileType = info.downFileType;
        db.dataDownUrl = info.dataDownUrl;
        db.cdnUrl = info.localurl != null ? info.localurl.url : null;
        db.virtualApp = info.virtualApp;
        db.incompatible = info.incompatibleAndroid;
        db.packageType = info.packageType;
        if (info.cdnUrls3 != null) {
            db.speed = info.cdnUrls3.speed;
            db.encoded = info.cdnUrls3.encoded;
            db.url0 = info.cdnUrls3.url0;
            db.url1 = info.cdnUrls3.url1;
            db.url2 = info.cdnUrls3.url2;
            db.url3 = info.cdnUrls3.url3;
            db.url4 = info.cdnUrls3.url4;
            db.reserve9 = info.cdnUrls3.freeCdnUrl;
        }
        db.crc32 = info.getCrc32();
        db.isOpenAdsAccelerate = info.isOpenAdsAccelerate();
        return db;
    }

    public static GameInfo getInfo(ResDbInfo db) {
        GameInfo info = new GameInfo();
        info.appid = db.appid;
        info.apptitle = db.apptitle;
        info.appdesc = db.appdesc;
        info.appsize = db.appsize;
        info.applogo = db.applogo;
        info.apptags = db.apptags;
        info.appversion = db.appversion;
        info.categoryname = db.categoryname;
        info.opentype = db.opentype;
        info.apptype = db.apptype;
        info.packname = db.packname;
        info.appcrc = db.appcrc;
        info.shareurl = db.shareurl;
        info.share = db.share;
        info.system = db.system;
        info.versionCode = db.versionCode;
        info.businessType = db.businessType;
        info.appcrackdesc = db.appcrackdesc;
        info.needlogin = db.needlogin;
        info.downloadingUrl = db.downloadingUrl;
        info.extract360 = db.extract360;
        info.filename = db.actualName;
        info.pageSize = db.pageSize;
        info.releaseNotes = db.releaseNotes;
        info.downFileType = db.downFileType;
        info.dataDownUrl = db.dataDownUrl;
        info.virtualApp = db.virtualApp;
        info.incompatibleAndroid = db.incompatible;
        info.packageType = db.packageType;
        if (db.url0 != null || db.url1 != null || db.url2 != null || db.url3 != null || db.url4 != null || db.reserve9 != null) {
            CdnSegmentUrl urls = new CdnSegmentUrl();
            urls.speed = db.speed;
            urls.encoded = db.encoded;
            urls.url0 = db.url0;
            urls.url1 = db.url1;
            urls.url2 = db.url2;
            urls.url3 = db.url3;
            urls.url4 = db.url4;
            urls.freeCdnUrl = db.reserve9;
            info.cdnUrls3 = urls;
        }
        info.crc32 = db.crc32;
        info.adsAccelerate = db.isOpenAdsAccelerate ? 1 : 0;
        return info;
    }

    @Override
    public String toString() {
        return "ResDbInfo{appid=" + appid + ", apptitle=" + apptitle + ", downloadingUrl=" + downloadingUrl
                + ", downloadStatus=" + downloadStatus + "}";
    }
}

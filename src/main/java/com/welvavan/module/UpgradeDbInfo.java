package com.welvavan.module;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

/**
 * A pending upgrade of an installed app, as the hlx_update_info table keeps it. ignore is 1 when
 * the user chose to skip the upgrade. Two records are equal when their appid is.
 */
public class UpgradeDbInfo {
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
    @DatabaseField(columnName = "appauthorization")
    public String appauthorization;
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
    @DatabaseField(columnName = "ignore")
    public int ignore;
    @DatabaseField(columnName = "updatetime")
    public long updateTime;

    public UpgradeDbInfo() {
    }

    public static List<UpgradeDbInfo> getDbInfos(List<GameInfo> infos) {
        List<UpgradeDbInfo> list = new ArrayList<>();
        if (infos != null) {
            for (GameInfo info : infos) {
                list.add(getDbInfo(info));
            }
        }
        return list;
    }

    public static UpgradeDbInfo getDbInfo(GameInfo info) {
        UpgradeDbInfo db = new UpgradeDbInfo();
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
        return db;
    }

    public static GameInfo getInfo(UpgradeDbInfo db) {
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
        return info;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpgradeDbInfo && ((UpgradeDbInfo) o).appid == appid;
    }

    @Override
    public int hashCode() {
        return (int) (appid ^ (appid >>> 32));
    }
}

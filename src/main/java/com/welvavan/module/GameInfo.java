package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.AppTypes;
import com.welvavan.data.game.DownloadAboutGameGiftStat;
import com.welvavan.data.game.DownloadOriginStatistics;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.tencentgame.statistics.TencentZoneDownloadStat;
import com.welvavan.utils.DownFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A game or app as the lists, the detail pages and the downloads see it. Parsed from the server JSON by field name; the fields after gamePage are set on the client.
 */
public class GameInfo implements Parcelable {
    public static final int APP_TYPE_COOPERATION_PRODUCER = -101;
    public static final int CATEGORY_SINGLE_GAME = 1;
    public static final int CATEGORY_TOOL = 2;
    public static final int CATEGORY_ONLINE_GAME = 3;
    public static final int DOWN_FILE_TYPE_XAPK = 19;

    public long appid;
    public String apptitle;
    public String applogo;
    public String appsize;
    public String apptags;
    public String appversion;
    public String appdesc;
    public String appcrackdesc;
    public String appEname;
    public String appWelfareDesc;
    public String apptype;
    public String appcrc;
    public String categoryname;
    public String categoryColor;
    public int category;
    public String shortdesc;
    public String system;
    public String releaseNotes;
    public String packname;
    public int versionCode;
    public int businessType;
    public int downFileType;
    public int packageType;
    public long pageSize;
    public int opentype;
    public int openMode;
    public int gameType;
    public int screenOrientation;
    public int btSdkGame;
    public int isPlugin;
    public int virtualApp;
    public int adsAccelerate;
    public int isOnlineOrAdvert;
    public int isMLRecommend;
    public int isTeenagers;
    public int encode;
    public long downCount;
    public long createTime;
    public long updateTime;
    public boolean share;
    public String shareurl;
    public boolean needlogin;
    public String incompatibleAndroid;
    public String pageUrl;
    public String singlePlayerGameNoticeContent;
    public String dataDownUrl;
    public String downloadingUrl;
    public String filename;
    public String extract360;
    public long crc32;
    public AppBookInfo appBook;
    public List<AppTypes> appTypes = new ArrayList<>();
    public GameDownloadUrl localurl;
    public GameDownloadUrl onlineurl;
    public List<GameDownloadUrl> onlineurllist = new ArrayList<>();
    public List<GameDownloadUrl> clouddownlist = new ArrayList<>();
    public CdnSegmentUrl cdnUrls3;
    public GameInfo gameShell;
    public boolean historyVersionFlag;
    public long historyAppId;
    public String gamePage;
    public String tongjiPage;
    public String searchGameKey;
    public String timeInterval;
    public boolean resume;
    public DownloadOriginStatistics originSta;
    public TencentZoneDownloadStat tencentZoneDownloadStat;
    public DownloadAboutGameGiftStat aboutGameGiftStat;

    public GameInfo() {
    }

    /** Set by the pan verifier once it knows where a cloud link points. */
    public transient DownloadType downloadType = DownloadType.LOCAL;

    /**
     * Where a download link points: a cloud drive, recognised by its url prefix, or anywhere else.
     */
    public enum DownloadType {
        LOCAL(""),
        BAIDU_CLOUD("http://pan.baidu.com"),
        QIHU_CLOUD("http://yunpan.cn");

        private final String location;

        DownloadType(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }
    }

    public String getAppTitle() {
        return apptitle;
    }

    public void setAppTitle(String apptitle) {
        this.apptitle = apptitle;
    }

    public String getCategoryname() {
        return categoryname;
    }

    /**
     * The app type as a number; 0 when it is missing or not a number.
     */
    public int getApptype() {
        try {
            return apptype == null ? 0 : Integer.parseInt(apptype.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getCrc32() {
        return crc32;
    }

    /**
     * The tags, from the comma separated apptags.
     */
    public List<String> getTagList() {
        List<String> tags = new ArrayList<>();
        if (apptags != null) {
            for (String tag : apptags.split(",")) {
                if (tag.trim().length() > 0) {
                    tags.add(tag.trim());
                }
            }
        }
        return tags;
    }

    /** Games of other producers, listed through the cooperation channel, have app type -101. */
    public boolean isCooperationProducerGame() {
        return getApptype() == APP_TYPE_COOPERATION_PRODUCER;
    }

    public boolean appIsBtSdkGame() {
        return btSdkGame == 1;
    }

    /** gameType 1 games are H5 games, played in place instead of downloaded. */
    public boolean gameTypeIsH5() {
        return gameType == 1;
    }

    public boolean isH5LandscapeGame() {
        return gameTypeIsH5() && screenOrientation == 1;
    }

    public boolean isSingleCateGame() {
        return category == CATEGORY_SINGLE_GAME;
    }

    public boolean isToolCateApp() {
        return category == CATEGORY_TOOL;
    }

    public boolean isOnlineGame() {
        return category == CATEGORY_ONLINE_GAME;
    }

    public boolean isPlugin() {
        return isPlugin == 1;
    }

    public boolean isXapkType() {
        return downFileType == DOWN_FILE_TYPE_XAPK;
    }

    public boolean isOpenAdsAccelerate() {
        return adsAccelerate == 1;
    }

    public boolean isHistoryVersionFlag() {
        return historyVersionFlag;
    }

    /** An installable app: an apk, or an xapk/apks bundle. */
    public static boolean isAppType(int downFileType) {
        return downFileType == DownFileType.APK.getValue() || downFileType == DOWN_FILE_TYPE_XAPK;
    }

    /** Package types 2 and 3 carry data besides the apks. */
    public static boolean isHasDataType(int packageType) {
        return packageType == 2 || packageType == 3;
    }

    public static boolean isVirtualApp(GameInfo info) {
        return info != null && info.virtualApp == 1;
    }

    public static boolean isModGame(List<String> tags) {
        if (tags == null) {
            return false;
        }
        for (String tag : tags) {
            if (tag != null && tag.toUpperCase(Locale.ROOT).contains("MOD")) {
                return true;
            }
        }
        return false;
    }

    /** A free-traffic download is offered when the segment has a free cdn url. */
    public static boolean isFreeCdnDownload(CdnSegmentUrl urls) {
        return urls != null && !CollectionUtils.isEmptyString(urls.freeCdnUrl);
    }

    public static boolean isCdnBackupsEmpty(GameInfo info) {
        return info.cdnUrls3 == null || info.cdnUrls3.isCdnBackupsEmpty();
    }

    /**
     * Gives a history version its own id, so that its download record does not mix with the
     * current version's. The real id stays in historyAppId.
     */
    public static void transferAppIdWhenIsHistory(GameInfo info) {
        if (info == null || info.historyVersionFlag) {
            return;
        }
        info.historyVersionFlag = true;
        info.historyAppId = info.appid;
        info.appid = -(info.appid * 100000L + info.versionCode % 100000L);
    }

    public static long getAppIdWhenIsHistory(GameInfo info) {
        return info.historyVersionFlag ? info.historyAppId : info.appid;
    }

    /**
     * The name the download is saved under: the title and version, with the extension of the file
     * type. Characters a file name cannot hold become underscores.
     */
    public static String getFileName(GameInfo info) {
        return buildFileName(info.apptitle, info.appversion, info.appid, info.downFileType);
    }

    public static String getFileName(ResDbInfo info) {
        return buildFileName(info.apptitle, info.appversion, info.appid, info.downFileType);
    }

    private static String buildFileName(String title, String version, long appid, int downFileType) {
        String base = CollectionUtils.isEmptyString(title) ? String.valueOf(appid) : title;
        if (!CollectionUtils.isEmptyString(version)) {
            base = base + "_" + version;
        }
        base = base.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        String ext = downFileType == DOWN_FILE_TYPE_XAPK ? "xapk" : DownFileType.getValue(downFileType).getName();
        if (ext == null || DownFileType.UNKNOWN.getName().equals(ext)) {
            ext = DownFileType.APK.getName();
        }
        return base + "." + ext;
    }

    @Override
    public String toString() {
        return "GameInfo{appid=" + appid + ", apptitle=" + apptitle + ", packname=" + packname
                + ", versionCode=" + versionCode + ", downFileType=" + downFileType + "}";
    }

    protected GameInfo(Parcel in) {
        appid = in.readLong();
        apptitle = in.readString();
        applogo = in.readString();
        appsize = in.readString();
        apptags = in.readString();
        appversion = in.readString();
        appdesc = in.readString();
        appcrackdesc = in.readString();
        appEname = in.readString();
        appWelfareDesc = in.readString();
        apptype = in.readString();
        appcrc = in.readString();
        categoryname = in.readString();
        categoryColor = in.readString();
        category = in.readInt();
        shortdesc = in.readString();
        system = in.readString();
        releaseNotes = in.readString();
        packname = in.readString();
        versionCode = in.readInt();
        businessType = in.readInt();
        downFileType = in.readInt();
        packageType = in.readInt();
        pageSize = in.readLong();
        opentype = in.readInt();
        openMode = in.readInt();
        gameType = in.readInt();
        screenOrientation = in.readInt();
        btSdkGame = in.readInt();
        isPlugin = in.readInt();
        virtualApp = in.readInt();
        adsAccelerate = in.readInt();
        isOnlineOrAdvert = in.readInt();
        isMLRecommend = in.readInt();
        isTeenagers = in.readInt();
        encode = in.readInt();
        downCount = in.readLong();
        createTime = in.readLong();
        updateTime = in.readLong();
        share = in.readInt() == 1;
        shareurl = in.readString();
        needlogin = in.readInt() == 1;
        incompatibleAndroid = in.readString();
        pageUrl = in.readString();
        singlePlayerGameNoticeContent = in.readString();
        dataDownUrl = in.readString();
        downloadingUrl = in.readString();
        filename = in.readString();
        extract360 = in.readString();
        crc32 = in.readLong();
        appBook = in.readParcelable(AppBookInfo.class.getClassLoader());
        appTypes = in.createTypedArrayList(AppTypes.CREATOR);
        localurl = in.readParcelable(GameDownloadUrl.class.getClassLoader());
        onlineurl = in.readParcelable(GameDownloadUrl.class.getClassLoader());
        onlineurllist = in.createTypedArrayList(GameDownloadUrl.CREATOR);
        clouddownlist = in.createTypedArrayList(GameDownloadUrl.CREATOR);
        cdnUrls3 = in.readParcelable(CdnSegmentUrl.class.getClassLoader());
        gameShell = in.readParcelable(GameInfo.class.getClassLoader());
        historyVersionFlag = in.readInt() == 1;
        historyAppId = in.readLong();
        gamePage = in.readString();
        tongjiPage = in.readString();
        searchGameKey = in.readString();
        timeInterval = in.readString();
        resume = in.readInt() == 1;
        originSta = in.readParcelable(DownloadOriginStatistics.class.getClassLoader());
        tencentZoneDownloadStat = in.readParcelable(TencentZoneDownloadStat.class.getClassLoader());
        aboutGameGiftStat = in.readParcelable(DownloadAboutGameGiftStat.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appid);
        dest.writeString(apptitle);
        dest.writeString(applogo);
        dest.writeString(appsize);
        dest.writeString(apptags);
        dest.writeString(appversion);
        dest.writeString(appdesc);
        dest.writeString(appcrackdesc);
        dest.writeString(appEname);
        dest.writeString(appWelfareDesc);
        dest.writeString(apptype);
        dest.writeString(appcrc);
        dest.writeString(categoryname);
        dest.writeString(categoryColor);
        dest.writeInt(category);
        dest.writeString(shortdesc);
        dest.writeString(system);
        dest.writeString(releaseNotes);
        dest.writeString(packname);
        dest.writeInt(versionCode);
        dest.writeInt(businessType);
        dest.writeInt(downFileType);
        dest.writeInt(packageType);
        dest.writeLong(pageSize);
        dest.writeInt(opentype);
        dest.writeInt(openMode);
        dest.writeInt(gameType);
        dest.writeInt(screenOrientation);
        dest.writeInt(btSdkGame);
        dest.writeInt(isPlugin);
        dest.writeInt(virtualApp);
        dest.writeInt(adsAccelerate);
        dest.writeInt(isOnlineOrAdvert);
        dest.writeInt(isMLRecommend);
        dest.writeInt(isTeenagers);
        dest.writeInt(encode);
        dest.writeLong(downCount);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(share ? 1 : 0);
        dest.writeString(shareurl);
        dest.writeInt(needlogin ? 1 : 0);
        dest.writeString(incompatibleAndroid);
        dest.writeString(pageUrl);
        dest.writeString(singlePlayerGameNoticeContent);
        dest.writeString(dataDownUrl);
        dest.writeString(downloadingUrl);
        dest.writeString(filename);
        dest.writeString(extract360);
        dest.writeLong(crc32);
        dest.writeParcelable(appBook, flags);
        dest.writeTypedList(appTypes);
        dest.writeParcelable(localurl, flags);
        dest.writeParcelable(onlineurl, flags);
        dest.writeTypedList(onlineurllist);
        dest.writeTypedList(clouddownlist);
        dest.writeParcelable(cdnUrls3, flags);
        dest.writeParcelable(gameShell, flags);
        dest.writeInt(historyVersionFlag ? 1 : 0);
        dest.writeLong(historyAppId);
        dest.writeString(gamePage);
        dest.writeString(tongjiPage);
        dest.writeString(searchGameKey);
        dest.writeString(timeInterval);
        dest.writeInt(resume ? 1 : 0);
        dest.writeParcelable(originSta, flags);
        dest.writeParcelable(tencentZoneDownloadStat, flags);
        dest.writeParcelable(aboutGameGiftStat, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel source) {
            return new GameInfo(source);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };
}

/*
 * Turns live game, stored database resource, ring and version records into download Order objects.
 * Each create method gathers candidate Links from its record and returns null when no download
 * address is available. Otherwise it builds the Order, taking the path, FileType and Suffix from
 * one integer file-type code through buildFilePath, toFileType and toSuffix. The merged game and
 * version variants combine a live record with its stored copy and add the stored links to the
 * builder before the live ones. Within a link list a fixed priority applies, and CDN links get a
 * reader type and speed limit derived from their CDN segment.
 */
package com.welvavan.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.SdCardController;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Link.ReaderType;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.Order.OrderType;
import com.welvavan.controller.stream.order.OrderHost;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.manager.AdsUnlockSpeedManager;
import com.welvavan.module.CdnSegmentUrl;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.utils.StringUtils;
import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供Order对象的构造方法工厂类
 */
public class OrderFactory {

    /**
     * Builds an order from a live GameInfo. Its links come from buildGameLinks, and its file-type
     * code comes from resolveDownFileType, which chooses the directory, FileType and Suffix. The
     * installed flag is read from the device by package name.
     */
    @Nullable
    public static Order createGameOrder(@NonNull GameInfo gameInfo) {
        Preconditions.checkNotNull(gameInfo);

        // buildGameLinks returns an empty list rather than null, so the empty check is what yields
        // null, for example for a game with no CDN segment, no data URL and no local URL.
        @Nullable List<Link> links = OrderFactory.buildGameLinks(gameInfo);
        if (CollectionUtils.isEmptyCollection(links)) {
            return null;
        }
        // Example: downFileType 8 with businessType 0 keeps code 8, giving a path of
        // root/GBA/filename with FileType.GBA and Suffix.GBA.
        int fileType = OrderFactory.resolveDownFileType(gameInfo);
        return Order.Builder.newBuilder()
            .setPath(OrderFactory.buildFilePath(fileType, gameInfo.filename))
            .setFileName(GameInfo.getFileName(gameInfo))
            .setFileType(OrderFactory.toFileType(fileType))
            .setSuffix(OrderFactory.toSuffix(fileType))
            .setOrderType(OrderType.GAME)
            .setCrc32(gameInfo.getCrc32())
            .setHost(OrderHost.create(gameInfo.getAppTitle()))
            .setInstalled(AndroidApkPackage.isAppInstalled(AppContext.getInstance().getContext(), gameInfo.packname))
            .addLinks(links)
            .build();
    }

    /**
     * Combines a live GameInfo with its stored ResDbInfo, and checkArgument requires both to share
     * one appid. The path, file name and file-type code come from the stored record, while CRC32,
     * host title and installed state come from the live one.
     */
    @Nullable
    public static Order createMergedGameOrder(@NonNull GameInfo gameInfo, @NonNull ResDbInfo gameDbInfo) {
        Preconditions.checkNotNull(gameInfo);
        Preconditions.checkNotNull(gameDbInfo);
        Preconditions.checkArgument(gameInfo.appid == gameDbInfo.appid);

        @Nullable List<Link> links = OrderFactory.buildGameLinks(gameInfo);
        @Nullable List<Link> mergedDbLinks = new ArrayList<>();
        // Stored links are reused only when both records carry the same versionCode; otherwise
        // only the live links are used.
        if (gameDbInfo.versionCode == gameInfo.versionCode) {
            // true is passed to every Link built here as its isDbTable flag, whereas
            // createDbGameOrder passes false.
            @NonNull List<Link> dbLinks = OrderFactory.buildDbLinks(gameDbInfo, true);
            mergedDbLinks.addAll(dbLinks);
        }
        // Null is returned only when both sources are empty; either one alone is enough to build
        // the order.
        if (CollectionUtils.isEmptyCollection(links) && CollectionUtils.isEmptyCollection(mergedDbLinks)) {
            return null;
        }
        int fileType = gameDbInfo.downFileType;
        // A businessType of 14 overrides the stored downFileType with code 14, which toFileType
        // maps to N64 and toSuffix to ZIP; resolveDownFileType and createDbGameOrder apply the
        // same rule.
        if (gameDbInfo.businessType == 14) {
            fileType = 14;
        }
        // Stored links are added to the builder before the live ones.
        return Order.Builder.newBuilder()
            .setPath(OrderFactory.buildFilePath(fileType, gameDbInfo.getFinalFileName()))
            .setFileName(GameInfo.getFileName(gameDbInfo))
            .setFileType(OrderFactory.toFileType(fileType))
            .setSuffix(OrderFactory.toSuffix(fileType))
            .setOrderType(OrderType.GAME)
            .setCrc32(gameInfo.getCrc32())
            .setHost(OrderHost.create(gameInfo.getAppTitle()))
            .setInstalled(AndroidApkPackage.isAppInstalled(AppContext.getInstance().getContext(), gameInfo.packname))
            .addLinks(mergedDbLinks)
            .addLinks(links)
            .build();
    }

    /**
     * Rebuilds an order purely from a stored ResDbInfo, with links built with isDbTable false and
     * the same businessType 14 override as the merged variant.
     */
    @Nullable
    public static Order createDbGameOrder(@NonNull ResDbInfo resDbInfo) {
        Preconditions.checkNotNull(resDbInfo);

        @Nullable List<Link> links = buildDbLinks(resDbInfo, false);
        if (CollectionUtils.isEmptyCollection(links)) {
            return null;
        }
        int fileType = resDbInfo.downFileType;
        if (resDbInfo.businessType == 14) {
            fileType = 14;
        }
        return Order.Builder.newBuilder()
            .setPath(OrderFactory.buildFilePath(fileType, resDbInfo.getFinalFileName()))
            .setFileName(GameInfo.getFileName(resDbInfo))
            .setFileType(OrderFactory.toFileType(fileType))
            .setSuffix(OrderFactory.toSuffix(fileType))
            .setCrc32(resDbInfo.getCrc32())
            .setHost(OrderHost.create(resDbInfo.apptitle))
            .setInstalled(AndroidApkPackage.isAppInstalled(AppContext.getInstance().getContext(), resDbInfo.packname))
            .addLinks(links)
            .build();
    }

    /**
     * Ring orders always use code 20, which maps to the default download directory, FileType.MP3
     * and Suffix.MP3. An empty downUrl gives null because a ring has no other source here.
     */
    @Nullable
    public static Order createRingOrder(@NonNull RingInfo ringInfo) {
        Preconditions.checkNotNull(ringInfo);

        if (CollectionUtils.isEmptyString(ringInfo.downUrl)) {
            return null;
        }
        // The file name is passed through toValidFileName and falls back to the raw name when that
        // yields an empty string. The path call still receives the raw name, though buildFilePath
        // ignores it for code 20.
        String name = StringUtils.toValidFileName(ringInfo.name);
        if (CollectionUtils.isEmptyString(name)) {
            name = ringInfo.name;
        }
        return Order.Builder.newBuilder()
            .setPath(OrderFactory.buildFilePath(20, ringInfo.name))
            .setFileName(name)
            .setFileType(OrderFactory.toFileType(20))
            .setSuffix(OrderFactory.toSuffix(20))
            .setOrderType(OrderType.RING)
            .setHost(OrderHost.create(ringInfo.getName()))
            .addLink(ringInfo.downUrl, ReaderType.NORMAL)
            .build();
    }

    /**
     * Requires matching ids and returns null only when the live and stored URLs are both empty.
     * The live URL is added before the stored one, and the raw name is used as the file name
     * without sanitising.
     */
    @Nullable
    public static Order createMergedRingOrder(@NonNull RingInfo ringInfo, @NonNull RingDbInfo dbInfo) {
        Preconditions.checkNotNull(ringInfo);
        Preconditions.checkNotNull(dbInfo);
        Preconditions.checkArgument(ringInfo.id == dbInfo.id);

        if (CollectionUtils.isEmptyString(ringInfo.downUrl) && CollectionUtils.isEmptyString(dbInfo.downUrl)) {
            return null;
        }
        return Order.Builder.newBuilder()
            .setPath(OrderFactory.buildFilePath(20, ringInfo.name))
            .setFileName(ringInfo.name)
            .setFileType(OrderFactory.toFileType(20))
            .setSuffix(OrderFactory.toSuffix(20))
            .setOrderType(OrderType.RING)
            .setHost(OrderHost.create(ringInfo.name))
            .addLink(ringInfo.downUrl, ReaderType.NORMAL)
            .addLink(dbInfo.downUrl, ReaderType.NORMAL)
            .build();
    }

    /**
     * Builds an update order saved as packname.apk in the download directory, with a fixed APK
     * FileType and Suffix and the installed flag always false. The only link comes from
     * buildVersionLink, so null is returned when neither of its URL fields is set.
     */
    @Nullable
    public static Order createVersionOrder(@Nullable VersionInfo versionInfo) {
        Preconditions.checkNotNull(versionInfo);

        @Nullable Link link = buildVersionLink(versionInfo);
        if (link == null) {
            return null;
        }
        return Order.Builder.newBuilder()
            .setPath(SdCardController.getInstance().getDownloadPath())
            .setFileName(versionInfo.packname + ".apk")
            .setFileType(FileType.APK_OR_RPK)
            .setSuffix(Suffix.APK_OR_RPK)
            .setOrderType(OrderType.VERSION)
            .setHost(OrderHost.create(versionInfo.name))
            .setInstalled(false)
            .addLink(link)
            .build();
    }

    /**
     * Returns null only when both the live and the stored version links are absent. The stored
     * link is added before the live one, and either may be null when passed to addLink.
     */
    @Nullable
    public static Order createMergedVersionOrder(
        @Nullable VersionInfo versionInfo, @Nullable VersionDbInfo versionDbInfo) {
        Preconditions.checkNotNull(versionInfo);
        Preconditions.checkNotNull(versionDbInfo);

        @Nullable Link link = buildVersionLink(versionInfo);
        @Nullable Link dbLink = buildVersionDbLink(versionDbInfo);
        if (link == null && dbLink == null) {
            return null;
        }
        return Order.Builder.newBuilder()
            .setPath(SdCardController.getInstance().getDownloadPath())
            .setFileName(versionInfo.packname + ".apk")
            .setFileType(FileType.APK_OR_RPK)
            .setSuffix(Suffix.APK_OR_RPK)
            .setOrderType(OrderType.VERSION)
            .setHost(OrderHost.create(versionInfo.name))
            .setInstalled(false)
            .addLink(dbLink)
            .addLink(link)
            .build();
    }

    /**
     * Copies the stored CDN columns of a ResDbInfo into a new CdnSegmentUrl, so buildDbLinks can
     * apply the same CDN rules that buildGameLinks uses. It returns null when the record reports
     * no CDN backups, which makes buildDbLinks skip the CDN stage.
     */
    @Nullable
    private static CdnSegmentUrl buildCdnSegment(@NonNull ResDbInfo resDb) {
        Preconditions.checkNotNull(resDb);

        CdnSegmentUrl stream = null;
        if (!resDb.isCdnBackupsEmpty()) {
            stream = new CdnSegmentUrl();
            stream.speed = resDb.speed;
            stream.encoded = resDb.encoded;
            stream.url0 = resDb.url0;
            stream.url1 = resDb.url1;
            stream.url2 = resDb.url2;
            stream.url3 = resDb.url3;
            stream.url4 = resDb.url4;
            // The free CDN URL is held in the record's reserve9 column.
            stream.freeCdnUrl = resDb.reserve9;
        }
        return stream;
    }

    /**
     * 模拟器类资源存放在对应平台的目录下，其它资源存放在默认下载目录
     */
    @NonNull
    public static String buildFilePath(int fileType, String filename) {
        // Codes 16, 17 and 18 return a directory without the filename, while 8, 9, 11, 12, 13 and
        // 15 append the filename as the last segment. Every other code, including 14 and 20, falls
        // back to the download path and ignores the filename. Example: code 17 gives
        // root/MAME4droid/roms.
        switch (fileType) {
            case 18:
                return SdCardController.getInstance().getRootPath() + File.separator + "Arcade";
            case 16:
                return SdCardController.getInstance().getRootPath() + File.separator + "MAME4all" + File.separator + "roms";
            case 17:
                return SdCardController.getInstance().getRootPath() + File.separator + "MAME4droid" + File.separator + "roms";
            case 8:
                return SdCardController.getInstance().getRootPath() + File.separator + "GBA" + File.separator + filename;
            case 9:
                return SdCardController.getInstance().getRootPath() + File.separator + "GBC" + File.separator + filename;
            case 11:
                return SdCardController.getInstance().getRootPath() + File.separator + "NES" + File.separator + filename;
            case 12:
                return SdCardController.getInstance().getRootPath() + File.separator + "SFC" + File.separator + filename;
            case 13:
                return SdCardController.getInstance().getRootPath() + File.separator + "SMD" + File.separator + filename;
            case 15:
                return SdCardController.getInstance().getRootPath() + File.separator + "NGP" + File.separator + filename;
            default:
                return SdCardController.getInstance().getDownloadPath();
        }
    }

    /**
     * Each create method passes the same code to this, toSuffix and buildFilePath, so the three
     * switches must stay in step. Codes with no case, such as 3, 4 or 21, give FileType.EMPTY.
     */
    @NonNull
    public static FileType toFileType(int fileType) {
        switch (fileType) {
            case 0:
                return FileType.APK_OR_RPK;
            case 1:
                return FileType.RMVB;
            case 2:
                return FileType.MP4;
            case 5:
                return FileType.HPK;
            case 100:
                return FileType.ZIP;
            case 6:
                return FileType.ISO;
            case 7:
                return FileType.CSO;
            case 18:
                return FileType.ARCADE;
            case 8:
                return FileType.GBA;
            case 9:
                return FileType.GBC;
            case 10:
                return FileType.NDS;
            case 11:
                return FileType.NES;
            case 12:
                return FileType.SFC;
            case 13:
                return FileType.SMD;
            case 14:
                return FileType.N64;
            case 15:
                return FileType.NGP;
            case 16:
                return FileType.MAME;
            case 17:
                return FileType.MAME4Droid;
            case 20:
                return FileType.MP3;
            case 19:
                return FileType.XAPK_OR_APKS;
            case 22:
                return FileType.APKPATCH;
            default:
                return FileType.EMPTY;
        }
    }

    /**
     * Example: downFileType 0 with businessType 14 gives 14, and downFileType 0 with any other
     * businessType gives 0.
     */
    public static int resolveDownFileType(@NonNull GameInfo gameInfo) {
        int fileType = gameInfo.downFileType;
        if (gameInfo.businessType == 14) {
            fileType = 14;
        }
        return fileType;
    }

    /**
     * Returns null for an empty stored URL. A URL ending in .rpk is read with RPK_XOR and any
     * other with NORMAL.
     */
    @Nullable
    private static Link buildVersionDbLink(@Nullable VersionDbInfo versionDbInfo) {
        Preconditions.checkNotNull(versionDbInfo);

        @Nullable Link link = null;
        if (!CollectionUtils.isEmptyString(versionDbInfo.url)) {
            String downloadUrl = versionDbInfo.url;
            ReaderType readerType = ReaderType.NORMAL;
            if (downloadUrl.endsWith(".rpk")) {
                readerType = ReaderType.RPK_XOR;
            }
            link = new Link(downloadUrl, readerType);
        }
        return link;
    }

    @Nullable
    private static Link buildVersionLink(@Nullable VersionInfo versionInfo) {
        Preconditions.checkNotNull(versionInfo);

        @Nullable Link link = null;
        // Returns null only when url and newRpkUrl are both empty.
        if (!CollectionUtils.isEmptyString(versionInfo.url) || !CollectionUtils.isEmptyString(versionInfo.newRpkUrl)) {
            // 优先使用RPK地址
            String downloadUrl = CollectionUtils.isEmptyString(versionInfo.newRpkUrl) ?
                versionInfo.url : versionInfo.newRpkUrl;
            // The reader type uses the same emptiness test as the URL choice. A newRpkUrl
            // therefore always gets RPK_XOR and a plain url always gets NORMAL, whatever its
            // extension, unlike buildVersionDbLink, which checks for the .rpk suffix.
            ReaderType readerType = CollectionUtils.isEmptyString(versionInfo.newRpkUrl) ?
                ReaderType.NORMAL : ReaderType.RPK_XOR;

            link = new Link(downloadUrl, readerType);
        }
        return link;
    }

    /**
     * Collects links in priority order from the cdnUrls3 segment, the dataDownUrl and the local
     * URL, skipping each empty entry, so the result may be empty but is never null.
     */
    @NonNull
    public static List<Link> buildGameLinks(@NonNull GameInfo gameInfo) {
        Preconditions.checkNotNull(gameInfo);

        // 自有CDN >> 数据下载地址 >> 本地地址
        @NonNull List<Link> links = new ArrayList<>();

        // 1. 自有CDN
        @Nullable CdnSegmentUrl stream = gameInfo.cdnUrls3;
        if (stream != null) {
            ReaderType readerType = OrderFactory.readerTypeOf(stream);
            // The segment speed is multiplied by 1000 to give the link limit, so speed 200 gives
            // 200000. A speed of 0 gives 0, and readerTypeOf then picks a non-rate reader.
            int speedLimit = stream.speed * 1000;

            // 广告赚下载
            if (gameInfo.isOpenAdsAccelerate() && AdsUnlockSpeedManager.getInstance().isRecordedSuccess(String.valueOf(gameInfo.appid))) {
                speedLimit = Integer.MAX_VALUE;
            }
            // freeCdnUrl comes first, then url0 to url4 in index order, and all CDN links share
            // one reader type and one limit.
            if (!CollectionUtils.isEmptyString(stream.freeCdnUrl)) {
                links.add(new Link(stream.freeCdnUrl, readerType, speedLimit));
            }
            if (!CollectionUtils.isEmptyString(stream.url0)) {
                links.add(new Link(stream.url0, readerType, speedLimit));
            }
            if (!CollectionUtils.isEmptyString(stream.url1)) {
                links.add(new Link(stream.url1, readerType, speedLimit));
            }
            if (!CollectionUtils.isEmptyString(stream.url2)) {
                links.add(new Link(stream.url2, readerType, speedLimit));
            }
            if (!CollectionUtils.isEmptyString(stream.url3)) {
                links.add(new Link(stream.url3, readerType, speedLimit));
            }
            if (!CollectionUtils.isEmptyString(stream.url4)) {
                links.add(new Link(stream.url4, readerType, speedLimit));
            }
        }

        // 2. 数据下载地址
        if (!CollectionUtils.isEmptyString(gameInfo.dataDownUrl)) {
            // The data URL is always read with RPK_XOR and gets no speed-limit argument.
            links.add(new Link(gameInfo.dataDownUrl, ReaderType.RPK_XOR));
        }

        // 3. 本地地址
        GameDownloadUrl localurl = gameInfo.localurl;
        // The local URL is used only when the localurl object exists and its url is non-empty.
        if (localurl != null && !CollectionUtils.isEmptyString(localurl.url)) {
            links.add(new Link(gameInfo.localurl.url, ReaderType.NORMAL));
        }
        return links;
    }

    /**
     * Mirrors buildGameLinks for a stored ResDbInfo. The CDN segment is rebuilt from its columns,
     * the list ends with cdnUrl instead of a local URL, and isDbTable is passed to every Link.
     */
    @NonNull
    public static List<Link> buildDbLinks(@NonNull ResDbInfo resDbInfo, boolean isDbTable) {
        Preconditions.checkNotNull(resDbInfo);

        // 自有CDN >> 数据下载地址 >> 其它CDN地址
        @NonNull List<Link> links = new ArrayList<>();

        // 1. 自有CDN
        @Nullable CdnSegmentUrl stream = buildCdnSegment(resDbInfo);
        if (stream != null) {
            ReaderType readerType = OrderFactory.readerTypeOf(stream);
            // The limit follows the same rule as in buildGameLinks: speed times 1000, lifted to
            // Integer.MAX_VALUE when ads acceleration is open and an unlock is recorded for this
            // appid.
            int speedLimit = stream.speed * 1000;

            // 广告赚下载
            if (resDbInfo.isOpenAdsAccelerate && AdsUnlockSpeedManager.getInstance().isRecordedSuccess(String.valueOf(resDbInfo.appid))) {
                speedLimit = Integer.MAX_VALUE;
            }
            if (!CollectionUtils.isEmptyString(stream.freeCdnUrl)) {
                links.add(new Link(stream.freeCdnUrl, readerType, speedLimit, isDbTable));
            }
            if (!CollectionUtils.isEmptyString(stream.url0)) {
                links.add(new Link(stream.url0, readerType, speedLimit, isDbTable));
            }
            if (!CollectionUtils.isEmptyString(stream.url1)) {
                links.add(new Link(stream.url1, readerType, speedLimit, isDbTable));
            }
            if (!CollectionUtils.isEmptyString(stream.url2)) {
                links.add(new Link(stream.url2, readerType, speedLimit, isDbTable));
            }
            if (!CollectionUtils.isEmptyString(stream.url3)) {
                links.add(new Link(stream.url3, readerType, speedLimit, isDbTable));
            }
            if (!CollectionUtils.isEmptyString(stream.url4)) {
                links.add(new Link(stream.url4, readerType, speedLimit, isDbTable));
            }
        }

        // 2. 数据下载地址
        if (!CollectionUtils.isEmptyString(resDbInfo.dataDownUrl)) {
            links.add(new Link(resDbInfo.dataDownUrl, ReaderType.RPK_XOR, isDbTable));
        }

        // 3. 其它CDN地址
        if (!CollectionUtils.isEmptyString(resDbInfo.cdnUrl)) {
            links.add(new Link(resDbInfo.cdnUrl, ReaderType.NORMAL, isDbTable));
        }
        return links;
    }

    /**
     * Example: encoded 1 with speed 300 gives RPK_XOR_RATE, and encoded 0 with speed 0 gives
     * NORMAL. Any encoded value other than 1 counts as not encoded, and a zero or negative speed
     * gives a non-rate reader.
     */
    @NonNull
    private static ReaderType readerTypeOf(@NonNull CdnSegmentUrl segmentUrl) {
        Preconditions.checkNotNull(segmentUrl);

        // encoded为1时使用XOR读取，speed大于0时限速读取
        if (segmentUrl.encoded == 1) {
            if (segmentUrl.speed > 0) {
                return ReaderType.RPK_XOR_RATE;
            }
            return ReaderType.RPK_XOR;
        } else {
            if (segmentUrl.speed > 0) {
                return ReaderType.NORMAL_RATE;
            }
            return ReaderType.NORMAL;
        }
    }

    /**
     * Unlike toFileType, several codes share a suffix here: 9, 12, 13, 14 and 100 all give ZIP,
     * while 16, 17, 18, 19 and unknown codes give EMPTY.
     */
    @NonNull
    public static Suffix toSuffix(int fileType) {
        switch (fileType) {
            case 0:
                return Suffix.APK_OR_RPK;
            case 1:
                return Suffix.RMVB;
            case 2:
                return Suffix.MP4;
            case 5:
                return Suffix.HPK;
            case 100:
                return Suffix.ZIP;
            case 6:
                return Suffix.ISO;
            case 7:
                return Suffix.CSO;
            case 18:
                return Suffix.EMPTY;
            case 8:
                return Suffix.GBA;
            case 9:
                return Suffix.ZIP;
            case 10:
                return Suffix.NDS;
            case 11:
                return Suffix.NES;
            case 12:
                return Suffix.ZIP;
            case 13:
                return Suffix.ZIP;
            case 14:
                return Suffix.ZIP;
            case 15:
                return Suffix.NGP;
            case 16:
                return Suffix.EMPTY;
            case 17:
                return Suffix.EMPTY;
            case 20:
                return Suffix.MP3;
            case 19:
                return Suffix.EMPTY;
            case 22:
                return Suffix.APKPATCH;
            default:
                return Suffix.EMPTY;
        }
    }
}

/*
 * Carries a fixed set of values (a game id, several download-statistic strings, cover and
 * animation flags, tab and channel numbers and an optional TencentZoneStatisticsInfo) so they can
 * pass between Android components as a Parcelable. Instances come either from the nested builder,
 * whose build() applies defaults and a fallback for tongjiPage before calling the private
 * all-field constructor, or from CREATOR reading a Parcel. Fields only have getters, so nothing in
 * the shown code changes a built object. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and with the same types.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;

public class ResourceActivityParameter implements Parcelable {
    /**
     * Holds 0 when the builder's setGameId was never called, so an unset id cannot be told apart
     * from an explicit 0.
     */
    private long gameId;
    /**
     * Second in the Parcel layout but last in the private constructor's parameter list, so its
     * position differs between the two; match it by name, not by place.
     */
    private int astrictTeenagers;
    private String downloadStatisticFrom;
    private String downloadStatisticCate;
    private String downloadStatisticTag;
    private String downloadStatisticOrder;
    private String downloadStatisticTopic;
    private String resourceSearchStatisticKey;
    /**
     * Each boolean field travels through the Parcel as one byte: 1 for true and 0 for false.
     */
    private boolean preLoadActionGameCoverFinished;
    private String actionGameCoverUrl;
    private boolean isOpenActionGameAnimation;
    /**
     * The builder defaults this to -1, the only non-zero default, so -1 here means
     * setCoverFirstHeight was never called or was called with -1.
     */
    private int coverFirstHeight;
    /**
     * Once built, this already holds the fallback chosen by build(), so readers of getTongjiPage
     * never repeat that fallback themselves.
     */
    private String tongjiPage;
    private int tabId;
    private int bookChannel;
    private boolean autoStartDownload;
    private String downloadStatisticPage;
    private String downloadStatisticPagepath;
    /**
     * May be null; it is written as a nested Parcelable and read back using its own class loader.
     */
    private TencentZoneStatisticsInfo zoneStatisticsInfo;

    public String getActionGameCoverUrl() {
        return actionGameCoverUrl;
    }

    public int getAstrictTeenagers() {
        return astrictTeenagers;
    }

    public int getBookChannel() {
        return bookChannel;
    }

    public int getCoverFirstHeight() {
        return coverFirstHeight;
    }

    public String getDownloadStatisticCate() {
        return downloadStatisticCate;
    }

    public String getDownloadStatisticFrom() {
        return downloadStatisticFrom;
    }

    public String getDownloadStatisticOrder() {
        return downloadStatisticOrder;
    }

    public String getDownloadStatisticPage() {
        return downloadStatisticPage;
    }

    public String getDownloadStatisticPagepath() {
        return downloadStatisticPagepath;
    }

    public String getDownloadStatisticTag() {
        return downloadStatisticTag;
    }

    public String getDownloadStatisticTopic() {
        return downloadStatisticTopic;
    }

    public long getGameId() {
        return gameId;
    }

    public String getResourceSearchStatisticKey() {
        return resourceSearchStatisticKey;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTongjiPage() {
        return tongjiPage;
    }

    public TencentZoneStatisticsInfo getZoneStatisticsInfo() {
        return zoneStatisticsInfo;
    }

    public boolean isAutoStartDownload() {
        return autoStartDownload;
    }

    public boolean isOpenActionGameAnimation() {
        return isOpenActionGameAnimation;
    }

    public boolean isPreLoadActionGameCoverFinished() {
        return preLoadActionGameCoverFinished;
    }

    /**
     * Returns 0, declaring that the parcel holds no file descriptors or other special content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.gameId);
        dest.writeInt(this.astrictTeenagers);
        dest.writeString(this.downloadStatisticFrom);
        dest.writeString(this.downloadStatisticCate);
        dest.writeString(this.downloadStatisticTag);
        dest.writeString(this.downloadStatisticOrder);
        dest.writeString(this.downloadStatisticTopic);
        dest.writeString(this.resourceSearchStatisticKey);
        // true becomes byte 1 and false byte 0; the reader maps any non-zero byte back to true.
        dest.writeByte(this.preLoadActionGameCoverFinished ? (byte) 1 : (byte) 0);
        dest.writeString(this.actionGameCoverUrl);
        dest.writeByte(this.isOpenActionGameAnimation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.coverFirstHeight);
        dest.writeString(this.tongjiPage);
        dest.writeInt(this.tabId);
        dest.writeInt(this.bookChannel);
        dest.writeByte(this.autoStartDownload ? (byte) 1 : (byte) 0);
        dest.writeString(this.downloadStatisticPage);
        dest.writeString(this.downloadStatisticPagepath);
        // flags is passed on so the nested object is written in the same context; a null value is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.zoneStatisticsInfo, flags);
    }

    /**
     * Takes every field at once and is private, so outside code reaches it only through
     * ResourceActivityParameterBuilder.build(). astrictTeenagers is the final argument even though
     * it is the second field.
     */
    private ResourceActivityParameter(long gameId, String downloadStatisticFrom, String downloadStatisticCate, String downloadStatisticTag, String downloadStatisticOrder, String downloadStatisticTopic, String resourceSearchStatisticKey, boolean preLoadActionGameCoverFinished, String actionGameCoverUrl, boolean isOpenActionGameAnimation, int coverFirstHeight, String tongjiPage, int tabId, int bookChannel, boolean autoStartDownload, String downloadStatisticPage, String downloadStatisticPagepath, TencentZoneStatisticsInfo zoneStatisticsInfo, int astrictTeenagers) {
        this.gameId = gameId;
        this.astrictTeenagers = astrictTeenagers;
        this.downloadStatisticFrom = downloadStatisticFrom;
        this.downloadStatisticCate = downloadStatisticCate;
        this.downloadStatisticTag = downloadStatisticTag;
        this.downloadStatisticOrder = downloadStatisticOrder;
        this.downloadStatisticTopic = downloadStatisticTopic;
        this.resourceSearchStatisticKey = resourceSearchStatisticKey;
        this.preLoadActionGameCoverFinished = preLoadActionGameCoverFinished;
        this.actionGameCoverUrl = actionGameCoverUrl;
        this.isOpenActionGameAnimation = isOpenActionGameAnimation;
        this.coverFirstHeight = coverFirstHeight;
        this.tongjiPage = tongjiPage;
        this.tabId = tabId;
        this.bookChannel = bookChannel;
        this.autoStartDownload = autoStartDownload;
        this.downloadStatisticPage = downloadStatisticPage;
        this.downloadStatisticPagepath = downloadStatisticPagepath;
        this.zoneStatisticsInfo = zoneStatisticsInfo;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Each
     * read consumes the next slot, so this sequence is the wire format. For example, reading a
     * String where an int was written would misread every value after it.
     */
    protected ResourceActivityParameter(Parcel in) {
        this.gameId = in.readLong();
        this.astrictTeenagers = in.readInt();
        this.downloadStatisticFrom = in.readString();
        this.downloadStatisticCate = in.readString();
        this.downloadStatisticTag = in.readString();
        this.downloadStatisticOrder = in.readString();
        this.downloadStatisticTopic = in.readString();
        this.resourceSearchStatisticKey = in.readString();
        this.preLoadActionGameCoverFinished = in.readByte() != 0;
        this.actionGameCoverUrl = in.readString();
        this.isOpenActionGameAnimation = in.readByte() != 0;
        this.coverFirstHeight = in.readInt();
        this.tongjiPage = in.readString();
        this.tabId = in.readInt();
        this.bookChannel = in.readInt();
        this.autoStartDownload = in.readByte() != 0;
        this.downloadStatisticPage = in.readString();
        this.downloadStatisticPagepath = in.readString();
        // Passing TencentZoneStatisticsInfo's class loader lets the Parcel find that class when it
        // unmarshals the nested object.
        this.zoneStatisticsInfo = in.readParcelable(TencentZoneStatisticsInfo.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild the object, for example
     * from an Intent extra or a Bundle.
     */
    public static final Parcelable.Creator<ResourceActivityParameter> CREATOR = new Parcelable.Creator<ResourceActivityParameter>() {
        @Override
        public ResourceActivityParameter createFromParcel(Parcel source) {
            return new ResourceActivityParameter(source);
        }

        @Override
        public ResourceActivityParameter[] newArray(int size) {
            return new ResourceActivityParameter[size];
        }
    };

    /**
     * Collects values through chained setters, each returning this builder, and hands them to the
     * private constructor in build(). A field that is never set keeps the default shown: 0 for
     * numbers, false for flags, null for strings and the zone info, and -1 for coverFirstHeight.
     */
    public static class ResourceActivityParameterBuilder {

        private long gameId = 0;
        private int astrictTeenagers;
        private String downloadStatisticFrom;
        private String downloadStatisticCate;
        private String downloadStatisticTag;
        private String downloadStatisticOrder;
        private String downloadStatisticTopic;
        private String resourceSearchStatisticKey;
        private boolean preLoadActionGameCoverFinished = false;
        private String actionGameCoverUrl;
        private boolean isOpenActionGameAnimation = false;
        private int coverFirstHeight = -1;
        private String tongjiPage;
        private int tabId = 0;
        private int bookChannel = 0;
        private boolean autoStartDownload = false;
        private String downloadStatisticPage;
        private String downloadStatisticPagepath;
        private TencentZoneStatisticsInfo zoneStatisticsInfo;

        /**
         * Equivalent to calling the no-arg constructor, and lets a chain start as
         * create().setGameId(...).build().
         */
        public static ResourceActivityParameterBuilder create() {
            return new ResourceActivityParameterBuilder();
        }

        /**
         * Each call creates a new object from the builder's current values, so one builder can
         * produce several. The fallback assigns the builder's own field. If downloadStatisticPage
         * is "A" at the first build, tongjiPage becomes "A" and keeps that value, so a later build
         * after setDownloadStatisticPage("B") still yields tongjiPage "A". If
         * downloadStatisticPage is null, tongjiPage stays null and the check runs again on the
         * next build.
         */
        public ResourceActivityParameter build() {
            // Without an explicit tongji page, fall back to the download statistic page
            if (CollectionUtils.isEmptyString(tongjiPage))
                tongjiPage = downloadStatisticPage;
            // Arguments must follow the constructor's parameter order, not the field order, which
            // is why astrictTeenagers comes last.
            ResourceActivityParameter parameter = new ResourceActivityParameter(gameId, downloadStatisticFrom, downloadStatisticCate, downloadStatisticTag, downloadStatisticOrder, downloadStatisticTopic, resourceSearchStatisticKey, preLoadActionGameCoverFinished, actionGameCoverUrl, isOpenActionGameAnimation, coverFirstHeight, tongjiPage, tabId, bookChannel, autoStartDownload, downloadStatisticPage, downloadStatisticPagepath, zoneStatisticsInfo, astrictTeenagers);

            return parameter;
        }

        public ResourceActivityParameterBuilder setActionGameCoverUrl(String actionGameCoverUrl) {
            this.actionGameCoverUrl = actionGameCoverUrl;
            return this;
        }

        public ResourceActivityParameterBuilder setAstrictTeenagers(int astrictTeenagers) {
            this.astrictTeenagers = astrictTeenagers;
            return this;
        }

        public ResourceActivityParameterBuilder setAutoStartDownload(boolean autoStartDownload) {
            this.autoStartDownload = autoStartDownload;
            return this;
        }

        public ResourceActivityParameterBuilder setBookChannel(int bookChannel) {
            this.bookChannel = bookChannel;
            return this;
        }

        public ResourceActivityParameterBuilder setCoverFirstHeight(int coverFirstHeight) {
            this.coverFirstHeight = coverFirstHeight;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticCate(String downloadStatisticCate) {
            this.downloadStatisticCate = downloadStatisticCate;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticFrom(String downloadStatisticFrom) {
            this.downloadStatisticFrom = downloadStatisticFrom;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticOrder(String downloadStatisticOrder) {
            this.downloadStatisticOrder = downloadStatisticOrder;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticPage(String downloadStatisticPage) {
            this.downloadStatisticPage = downloadStatisticPage;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticPagepath(String downloadStatisticPagepath) {
            this.downloadStatisticPagepath = downloadStatisticPagepath;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticTag(String downloadStatisticTag) {
            this.downloadStatisticTag = downloadStatisticTag;
            return this;
        }

        public ResourceActivityParameterBuilder setDownloadStatisticTopic(String downloadStatisticTopic) {
            this.downloadStatisticTopic = downloadStatisticTopic;
            return this;
        }

        /**
         * Like every setter here, it overwrites the previous value and returns the same builder
         * for chaining.
         */
        public ResourceActivityParameterBuilder setGameId(long gameId) {
            this.gameId = gameId;
            return this;
        }

        public ResourceActivityParameterBuilder setOpenActionGameAnimation(boolean isOpenActionGameAnimation) {
            this.isOpenActionGameAnimation = isOpenActionGameAnimation;
            return this;
        }

        public ResourceActivityParameterBuilder setPreLoadActionGameCoverFinished(boolean preLoadActionGameCoverFinished) {
            this.preLoadActionGameCoverFinished = preLoadActionGameCoverFinished;
            return this;
        }

        public ResourceActivityParameterBuilder setResourceSearchStatisticKey(String resourceSearchStatisticKey) {
            this.resourceSearchStatisticKey = resourceSearchStatisticKey;
            return this;
        }

        public ResourceActivityParameterBuilder setTabId(int tabId) {
            this.tabId = tabId;
            return this;
        }

        /**
         * A value that CollectionUtils.isEmptyString reports as non-empty is kept by build(); any
         * other value is replaced with downloadStatisticPage at build time.
         */
        public ResourceActivityParameterBuilder setTongjiPage(String tongjiPage) {
            this.tongjiPage = tongjiPage;
            return this;
        }

        /**
         * Stored by reference, so the built object holds this same instance.
         */
        public ResourceActivityParameterBuilder setZoneStatisticsInfo(TencentZoneStatisticsInfo zoneStatisticsInfo) {
            this.zoneStatisticsInfo = zoneStatisticsInfo;
            return this;
        }
    }
}

/*
 * Bundles the arguments for opening a news detail screen into a Parcelable. Because the value
 * constructor is private, instances are assembled through the nested builder. The builder holds
 * defaults and mutable state, and build() copies that state into a new instance that exposes
 * getters only. writeToParcel and the Parcel constructor handle the eight fields in one fixed
 * order, packing booleans as single bytes. CREATOR lets the platform rebuild instances from a
 * Parcel.
 */
package com.welvavan.data.news;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsDetailParameter implements Parcelable {
    private long newsId;
    private boolean preLoadActionNewsCoverFinished;
    private String actionNewsCoverUrl;
    private boolean isOpenActionNewsAnimation;
    private int coverFirstHeight;
    private String downloadStatisticPage;
    private String downloadStatisticPagepath;
    private boolean isStatisticEnterPage;

    /**
     * Static accessor that returns the same object as the public CREATOR field below.
     */
    public static Parcelable.Creator<NewsDetailParameter> getCREATOR() {
        return CREATOR;
    }

    public String getActionNewsCoverUrl() {
        return actionNewsCoverUrl;
    }

    public int getCoverFirstHeight() {
        return coverFirstHeight;
    }

    public String getDownloadStatisticPage() {
        return downloadStatisticPage;
    }

    public String getDownloadStatisticPagepath() {
        return downloadStatisticPagepath;
    }

    public long getNewsId() {
        return newsId;
    }

    public boolean isOpenActionNewsAnimation() {
        return isOpenActionNewsAnimation;
    }

    public boolean isPreLoadActionNewsCoverFinished() {
        return preLoadActionNewsCoverFinished;
    }

    public boolean isStatisticEnterPage() {
        return isStatisticEnterPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the Parcel constructor exactly. A Parcel stores no field
        // names, so adding or moving a write without the matching read misaligns every later
        // value.
        dest.writeLong(newsId);
        // Booleans are stored as one byte, 1 for true and 0 for false.
        dest.writeByte(preLoadActionNewsCoverFinished ? (byte) 1 : (byte) 0);
        // writeString accepts null, so a cover URL that was never set round-trips as null.
        dest.writeString(actionNewsCoverUrl);
        dest.writeByte(isOpenActionNewsAnimation ? (byte) 1 : (byte) 0);
        dest.writeInt(coverFirstHeight);
        dest.writeString(downloadStatisticPage);
        dest.writeString(downloadStatisticPagepath);
        dest.writeByte(isStatisticEnterPage ? (byte) 1 : (byte) 0);
    }

    /**
     * Private, so code outside this class gets instances only from the builder or from a Parcel
     * via CREATOR.
     */
    private NewsDetailParameter(long newsId, boolean preLoadActionNewsCoverFinished, String actionNewsCoverUrl, boolean isOpenActionNewsAnimation, int coverFirstHeight, String downloadStatisticPage, String downloadStatisticPagepath, boolean isStatisticEnterPage) {
        this.newsId = newsId;
        this.preLoadActionNewsCoverFinished = preLoadActionNewsCoverFinished;
        this.actionNewsCoverUrl = actionNewsCoverUrl;
        this.isOpenActionNewsAnimation = isOpenActionNewsAnimation;
        this.coverFirstHeight = coverFirstHeight;
        this.downloadStatisticPage = downloadStatisticPage;
        this.downloadStatisticPagepath = downloadStatisticPagepath;
        this.isStatisticEnterPage = isStatisticEnterPage;
    }

    protected NewsDetailParameter(Parcel in) {
        this.newsId = in.readLong();
        // Any nonzero byte reads back as true, which matches the 1/0 encoding in writeToParcel.
        this.preLoadActionNewsCoverFinished = in.readByte() != 0;
        this.actionNewsCoverUrl = in.readString();
        this.isOpenActionNewsAnimation = in.readByte() != 0;
        this.coverFirstHeight = in.readInt();
        this.downloadStatisticPage = in.readString();
        this.downloadStatisticPagepath = in.readString();
        this.isStatisticEnterPage = in.readByte() != 0;
    }

    public static final Creator<NewsDetailParameter> CREATOR = new Creator<NewsDetailParameter>() {
        @Override
        public NewsDetailParameter createFromParcel(Parcel source) {
            return new NewsDetailParameter(source);
        }

        @Override
        public NewsDetailParameter[] newArray(int size) {
            return new NewsDetailParameter[size];
        }
    };

    /**
     * Mutable builder whose fields start at the defaults below, with each setter returning this so
     * calls chain. build() can be called more than once, and each call produces a separate
     * instance from the values current at that moment.
     */
    public static class NewsDetailParameterBuilder {
        /**
         * Has no explicit default, so an id that is never set builds as 0.
         */
        private long newsId;
        private boolean preLoadActionNewsCoverFinished = false;
        private String actionNewsCoverUrl;
        private boolean isOpenActionNewsAnimation = false;
        /**
         * -1 is what the built parameter carries when setCoverFirstHeight is never called.
         */
        private int coverFirstHeight = -1;
        private String downloadStatisticPage;
        private String downloadStatisticPagepath;
        /**
         * Defaults to true, unlike the other two flags, so callers must pass false explicitly to
         * turn it off.
         */
        private boolean isStatisticEnterPage = true;

        /**
         * Static factory equivalent to calling the default constructor.
         */
        public static NewsDetailParameterBuilder create() {
            return new NewsDetailParameterBuilder();
        }

        /**
         * Passes the current field values by position. Several parameters share a type, so a
         * swapped argument would still compile; keep this list aligned with the private
         * constructor's parameter order.
         */
        public NewsDetailParameter build() {
            return new NewsDetailParameter(newsId, preLoadActionNewsCoverFinished, actionNewsCoverUrl, isOpenActionNewsAnimation, coverFirstHeight, downloadStatisticPage, downloadStatisticPagepath, isStatisticEnterPage);
        }

        public NewsDetailParameterBuilder setActionNewsCoverUrl(String actionNewsCoverUrl) {
            this.actionNewsCoverUrl = actionNewsCoverUrl;
            return this;
        }

        public NewsDetailParameterBuilder setCoverFirstHeight(int coverFirstHeight) {
            this.coverFirstHeight = coverFirstHeight;
            return this;
        }

        public NewsDetailParameterBuilder setDownloadStatisticPage(String downloadStatisticPage) {
            this.downloadStatisticPage = downloadStatisticPage;
            return this;
        }

        public NewsDetailParameterBuilder setDownloadStatisticPagepath(String downloadStatisticPagepath) {
            this.downloadStatisticPagepath = downloadStatisticPagepath;
            return this;
        }

        public NewsDetailParameterBuilder setNewsId(long newsId) {
            this.newsId = newsId;
            return this;
        }

        public NewsDetailParameterBuilder setOpenActionNewsAnimation(boolean isOpenActionNewsAnimation) {
            this.isOpenActionNewsAnimation = isOpenActionNewsAnimation;
            return this;
        }

        public NewsDetailParameterBuilder setPreLoadActionNewsCoverFinished(boolean preLoadActionNewsCoverFinished) {
            this.preLoadActionNewsCoverFinished = preLoadActionNewsCoverFinished;
            return this;
        }

        public NewsDetailParameterBuilder setStatisticEnterPage(boolean isStatisticEnterPage) {
            this.isStatisticEnterPage = isStatisticEnterPage;
            return this;
        }
    }
}

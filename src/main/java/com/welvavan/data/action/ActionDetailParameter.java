/*
 * Carries the action id and cover-transition settings from a list screen to the detail page inside
 * a Bundle. Callers fill a Builder, whose defaults apply to any setter not called, and build()
 * passes every value to the private constructor; the class has only getters, so an instance is
 * fixed once built. writeToParcel and the Parcel constructor walk the seven fields in the same
 * order, and both must change together when a field is added.
 */
package com.welvavan.data.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 传给详情页的参数，相关样式
 */
public class ActionDetailParameter implements Parcelable {

    private long mActionId;
    private int mCoverFirstHeight; // 用于第一次打开活动视觉转场,没有记录为 -1
    private boolean mPreLoadActionCoverFinished; // 标记图片预加载完成,用于转场,
    private boolean mIsOpenActionAnimation; // 标记打开活动动画
    private String mActionCoverUrl;
    private int mAppBookChannel;
    private String mLinkMeExtraInfo;

    public String getActionCoverUrl() {
        return mActionCoverUrl;
    }

    public long getActionId() {
        return mActionId;
    }

    public int getAppBookChannel() {
        return mAppBookChannel;
    }

    public int getCoverFirstHeight() {
        return mCoverFirstHeight;
    }

    public String getLinkMeExtraInfo() {
        return mLinkMeExtraInfo;
    }

    public boolean isOpenActionAnimation() {
        return mIsOpenActionAnimation;
    }

    public boolean isPreLoadActionCoverFinished() {
        return mPreLoadActionCoverFinished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) { // 序列化类
        dest.writeLong(mActionId);
        dest.writeInt(mCoverFirstHeight);
        // Each flag goes out as one byte, 1 for true and 0 for false; the reader turns any
        // non-zero byte back into true.
        dest.writeByte(mPreLoadActionCoverFinished ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsOpenActionAnimation ? (byte) 1 : (byte) 0);
        // Either string may be null; writeString and readString carry null through unchanged.
        dest.writeString(mActionCoverUrl);
        dest.writeInt(mAppBookChannel);
        dest.writeString(mLinkMeExtraInfo);
    }

    /**
     * Reached only through Builder.build(), so every instance starts from the Builder's defaults
     * plus whatever setters were chained.
     */
    private ActionDetailParameter(long actionId, int coverFirstHeight, boolean preLoad, boolean isOpenAnim,
            String coverUrl, int channel, String linkMeExtraInfo) {
        this.mActionId = actionId;
        this.mCoverFirstHeight = coverFirstHeight;
        this.mPreLoadActionCoverFinished = preLoad;
        this.mIsOpenActionAnimation = isOpenAnim;
        this.mActionCoverUrl = coverUrl;
        this.mAppBookChannel = channel;
        this.mLinkMeExtraInfo = linkMeExtraInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a swap on one side only would
     * put one field's bytes into another.
     */
    protected ActionDetailParameter(Parcel in) { // bundle传递
        this.mActionId = in.readLong();
        this.mCoverFirstHeight = in.readInt();
        this.mPreLoadActionCoverFinished = in.readByte() != 0;
        this.mIsOpenActionAnimation = in.readByte() != 0;
        this.mActionCoverUrl = in.readString();
        this.mAppBookChannel = in.readInt();
        this.mLinkMeExtraInfo = in.readString();
    }

    /**
     * Each setter returns the same Builder so calls chain, e.g.
     * Builder.create().setActionId(12).setOpenActionAnimation(true).build() gives id 12, animation
     * on, cover height -1, channel 0, empty extra info and a null cover URL.
     */
    public static class Builder {

        private long actionId = 0;
        private int coverFirstHeight = -1; // 用于第一次打开活动视觉转场,没有记录为 -1
        private boolean preLoadActionCoverFinished = false; // 标记图片预加载完成,用于转场,
        private boolean isOpenActionAnimation = false; // 标记打开活动动画,默认为 false
        private String actionCoverUrl;
        private int appBookChannel = 0;
        /**
         * Defaults to an empty string, while actionCoverUrl has no default and stays null unless
         * set.
         */
        private String linkMeExtraInfo = "";

        public static Builder create() {
            return new Builder();
        }

        /**
         * Can be called more than once; each call makes a new object from the current builder
         * values.
         */
        public ActionDetailParameter build() {
            return new ActionDetailParameter(actionId, coverFirstHeight, preLoadActionCoverFinished,
                    isOpenActionAnimation, actionCoverUrl, appBookChannel, linkMeExtraInfo);
        }

        public Builder setActionCoverUrl(String actionCoverUrl) {
            this.actionCoverUrl = actionCoverUrl;
            return this;
        }

        public Builder setActionId(long id) {
            this.actionId = id;
            return this;
        }

        public Builder setAppBookChannel(int appBookChannel) {
            this.appBookChannel = appBookChannel;
            return this;
        }

        public Builder setCoverFirstHeight(int coverFirstHeight) {
            this.coverFirstHeight = coverFirstHeight;
            return this;
        }

        public Builder setLinkMeExtraInfo(String linkMeExtraInfo) {
            this.linkMeExtraInfo = linkMeExtraInfo;
            return this;
        }

        public Builder setOpenActionAnimation(boolean openActionAnimation) {
            isOpenActionAnimation = openActionAnimation;
            return this;
        }

        public Builder setPreLoadActionCoverFinished(boolean preLoadActionCoverFinished) {
            this.preLoadActionCoverFinished = preLoadActionCoverFinished;
            return this;
        }

    }

    public static final Creator<ActionDetailParameter> CREATOR = new Creator<ActionDetailParameter>() {
        @Override
        public ActionDetailParameter createFromParcel(Parcel source) {
            return new ActionDetailParameter(source);
        }

        @Override
        public ActionDetailParameter[] newArray(int size) {
            return new ActionDetailParameter[size];
        }
    };
}

/*
 * Bundles the arguments for a comment detail screen: app id, comment id, a comment id to locate, a
 * comment state and an entry source. The constructor is private, so callers get an instance from
 * the nested Builder or from a Parcel through CREATOR. Once built, the values can only be read
 * through getters. For parceling, three longs are written and then two ints, and the Parcel
 * constructor must read them in exactly that order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentDetailActivityParameter implements Parcelable {

    private long appId;
    private long commentId;
    private long locateCommentId;
    private int commentState;
    private int enterFrom;

    public long getAppId() {
        return appId;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getCommentState() {
        return commentState;
    }

    public int getEnterFrom() {
        return enterFrom;
    }

    /**
     * Setters return the same Builder so calls chain. Anything left unset stays 0:
     * Builder.create().setAppId(5).setCommentId(9).build() gives appId 5, commentId 9, and
     * locateCommentId, commentState and enterFrom all 0.
     */
    public static class Builder {
        private long appId;
        private long commentId;
        private long locateCommentId;
        private int commentState;
        private int enterFrom = 0;

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each call creates a new parameter object from the Builder's current values, so one
         * Builder can produce several objects.
         */
        public CommentDetailActivityParameter build() {
            return new CommentDetailActivityParameter(appId, commentId, locateCommentId, commentState, enterFrom);
        }

        public Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCommentId(long commentId) {
            this.commentId = commentId;
            return this;
        }

        public Builder setCommentState(int commentState) {
            this.commentState = commentState;
            return this;
        }

        public Builder setEnterFrom(int enterFrom) {
            this.enterFrom = enterFrom;
            return this;
        }

        public Builder setLocateCommentId(long locateCommentId) {
            this.locateCommentId = locateCommentId;
            return this;
        }
    }

    private CommentDetailActivityParameter(long appId, long commentId, long locateCommentId, int commentState,
                                           int enterFrom) {
        this.appId = appId;
        this.commentId = commentId;
        this.locateCommentId = locateCommentId;
        this.commentState = commentState;
        this.enterFrom = enterFrom;
    }

    public long getLocateCommentId() {
        return locateCommentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeLong(commentId);
        dest.writeLong(locateCommentId);
        dest.writeInt(commentState);
        dest.writeInt(enterFrom);
    }

    /**
     * Reads appId, commentId, locateCommentId as longs, then commentState and enterFrom as ints.
     * Reordering any read without changing writeToParcel the same way would put values in the
     * wrong fields.
     */
    protected CommentDetailActivityParameter(Parcel in) {
        this.appId = in.readLong();
        this.commentId = in.readLong();
        this.locateCommentId = in.readLong();
        this.commentState = in.readInt();
        this.enterFrom = in.readInt();
    }

    public static final Parcelable.Creator<CommentDetailActivityParameter> CREATOR = new Parcelable
            .Creator<CommentDetailActivityParameter>() {
        @Override
        public CommentDetailActivityParameter createFromParcel(Parcel source) {
            return new CommentDetailActivityParameter(source);
        }

        @Override
        public CommentDetailActivityParameter[] newArray(int size) {
            return new CommentDetailActivityParameter[size];
        }
    };
}

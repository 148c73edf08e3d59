/*
 * Models one comment on a news item: its own ids, timestamps and text, plus three nested objects
 * for the posting user, the comment it replies to and the news it belongs to. Each of the three
 * classes writes its primitives and strings in a fixed order and reads them back in that same
 * order. The outer class writes the nested objects with writeParcelable, so each one carries its
 * class name and can be null.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

public class NewsCommentItem implements Parcelable {

    public long commentID;
    public long createTime;
    public long seq;
    public int state;
    public String text;

    /**
     * Set only when this comment refers to another comment. Because it is written with
     * writeParcelable, a null value comes back as null after a round trip.
     */
    public RefCommentItem refComment;
    public NewsItem news;
    public UserBaseInfo user;

    /**
     * Minimal news reference inside a comment, made of an id and a title. It has no no-argument
     * constructor, so instances come from the Parcel constructor, normally through CREATOR.
     */
    public static class NewsItem implements Parcelable {
        public long newsID;
        public String title;

        /**
         * Reads newsID, then title, mirroring the order used by writeToParcel below.
         */
        protected NewsItem(Parcel in) {
            this.newsID = in.readLong();
            this.title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.newsID);
            dest.writeString(this.title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
            @Override
            public NewsItem createFromParcel(Parcel in) {
                return new NewsItem(in);
            }

            @Override
            public NewsItem[] newArray(int size) {
                return new NewsItem[size];
            }
        };
    }

    /**
     * A flattened copy of a referenced comment that also holds its author's id, nick and remark.
     * This lets a reply show the quoted comment without nesting a full user object.
     */
    public static class RefCommentItem implements Parcelable {
        public long commentID;
        public String nick;
        public long seq;
        public int state;
        public String text;
        public long userID;
        public String userRemark;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor below: commentID, nick, seq,
            // state, text, userID, userRemark.
            dest.writeLong(this.commentID);
            dest.writeString(this.nick);
            dest.writeLong(this.seq);
            dest.writeInt(this.state);
            dest.writeString(this.text);
            dest.writeLong(this.userID);
            dest.writeString(this.userRemark);
        }

        public RefCommentItem() {
        }

        protected RefCommentItem(Parcel in) {
            this.commentID = in.readLong();
            this.nick = in.readString();
            this.seq = in.readLong();
            this.state = in.readInt();
            this.text = in.readString();
            this.userID = in.readLong();
            this.userRemark = in.readString();
        }

        public static final Parcelable.Creator<RefCommentItem> CREATOR = new Parcelable.Creator<RefCommentItem>() {
            @Override
            public RefCommentItem createFromParcel(Parcel source) {
                return new RefCommentItem(source);
            }

            @Override
            public RefCommentItem[] newArray(int size) {
                return new RefCommentItem[size];
            }
        };
    }

    public NewsCommentItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The nested objects are written after the primitives in the order user, refComment, news,
     * which is not their declaration order. The Parcel constructor must read them in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentID);
        dest.writeLong(this.createTime);
        dest.writeLong(this.seq);
        dest.writeInt(this.state);
        dest.writeString(this.text);
        // writeParcelable records the concrete class name before the data, and a null value is
        // recorded as null, so an unset user, refComment or news is allowed.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.refComment, flags);
        dest.writeParcelable(this.news, flags);
    }

    protected NewsCommentItem(Parcel in) {
        this.commentID = in.readLong();
        this.createTime = in.readLong();
        this.seq = in.readLong();
        this.state = in.readInt();
        this.text = in.readString();
        // The class loader given here is used to resolve the class name stored by writeParcelable.
        // Each read names its own type's loader.
        this.user = in.readParcelable(UserBaseInfo.class.getClassLoader());
        this.refComment = in.readParcelable(RefCommentItem.class.getClassLoader());
        this.news = in.readParcelable(NewsItem.class.getClassLoader());
    }

    public static final Creator<NewsCommentItem> CREATOR = new Creator<NewsCommentItem>() {
        @Override
        public NewsCommentItem createFromParcel(Parcel source) {
            return new NewsCommentItem(source);
        }

        @Override
        public NewsCommentItem[] newArray(int size) {
            return new NewsCommentItem[size];
        }
    };
}

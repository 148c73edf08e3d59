/*
 * Holds one reply's text, author and state, filled from a JSON object by key or from a Parcel.
 * writeToParcel and the Parcel constructor use the same interleaved order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameCommentReplyItem implements Parcelable {

    public String text;
    public String userRemark;
    public String nick;
    public int seq;
    public int state;
    public long commentID;
    public long userID;

    public GameCommentReplyItem() {}

    /**
     * Missing keys give 0 for numbers and an empty string for text. The object itself must be
     * non-null, since it is dereferenced without a check.
     */
    public GameCommentReplyItem(JSONObject obj) {
        commentID = obj.optLong("commentID");
        userID = obj.optLong("userID");
        text = obj.optString("text");
        nick = obj.optString("nick");
        seq = obj.optInt("seq");
        state = obj.optInt("state");
        userRemark = obj.optString("userRemark");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentID);
        dest.writeString(this.text);
        dest.writeInt(this.seq);
        dest.writeLong(this.userID);
        dest.writeString(this.nick);
        dest.writeInt(this.state);
        dest.writeString(this.userRemark);
    }

    protected GameCommentReplyItem(Parcel in) {
        this.commentID = in.readLong();
        this.text = in.readString();
        this.seq = in.readInt();
        this.userID = in.readLong();
        this.nick = in.readString();
        this.state = in.readInt();
        this.userRemark = in.readString();
    }

    public static final Creator<GameCommentReplyItem> CREATOR = new Creator<GameCommentReplyItem>() {
        @Override
        public GameCommentReplyItem createFromParcel(Parcel source) {
            return new GameCommentReplyItem(source);
        }

        @Override
        public GameCommentReplyItem[] newArray(int size) {
            return new GameCommentReplyItem[size];
        }
    };
}

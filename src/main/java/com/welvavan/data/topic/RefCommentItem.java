/*
 * Holds the fields of one referenced comment, filled either from a JSON object or from a Parcel,
 * so it can be passed between Android components or Java-serialized. The JSON constructor and the
 * Parcel constructor are the two ways to build one. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class RefCommentItem implements Parcelable, Serializable{
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 7230398114306443767L;
    private long commentID;
    private String nick;
    private long seq;
    private String text;
    private int state;
    private long userID;
    public String userRemark;

    /**
     * Missing keys fall back to org.json defaults: 0 for the numeric fields and an empty string
     * for nick, text and userRemark. userID is not read here, so it stays 0 until setUserId is
     * called.
     */
    public RefCommentItem(JSONObject jsonObject){
        commentID = jsonObject.optLong("commentID");
        nick = jsonObject.optString("nick");
        seq = jsonObject.optLong("seq");
        text = jsonObject.optString("text");
        state = jsonObject.optInt("state");
        userRemark = jsonObject.optString("userRemark");
    }

    /**
     * Reads in the same order writeToParcel writes; CREATOR.createFromParcel reaches it.
     */
    protected RefCommentItem(Parcel in) {
        commentID = in.readLong();
        nick = in.readString();
        seq = in.readLong();
        text = in.readString();
        state = in.readInt();
        userID = in.readLong();
        userRemark = in.readString();
    }

    public static final Parcelable.Creator<RefCommentItem> CREATOR = new Parcelable.Creator<RefCommentItem>() {
        @Override
        public RefCommentItem createFromParcel(Parcel in) {
            return new RefCommentItem(in);
        }

        @Override
        public RefCommentItem[] newArray(int size) {
            return new RefCommentItem[size];
        }
    };

    public long getCommentID() {
        return commentID;
    }

    public void setCommentID(long commentID) {
        this.commentID = commentID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // state 2 marks a deleted referenced comment
    public boolean refCommentIsDeleted() {
        // Any other value, including the JSON default of 0, counts as not deleted.
        return 2 == state;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public long getUserId() {
        return userID;
    }

    public void setUserId(long userId) {
        this.userID = userId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is commentID, nick, seq, text, state, userID, userRemark. It must match the Parcel
        // constructor exactly, because the fields are read by position.
        dest.writeLong(commentID);
        dest.writeString(nick);
        dest.writeLong(seq);
        dest.writeString(text);
        dest.writeInt(state);
        dest.writeLong(userID);
        dest.writeString(userRemark);
    }
}

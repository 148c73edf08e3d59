/*
 * Carries a page of comments, the current user's own comment and a close flag, layered on
 * BaseMoreInfo's Parcel fields.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class GameCommentInfo extends BaseMoreInfo {

    public List<GameCommentItem> comments = new ArrayList<>();
    public GameCommentItem myComment;
    /**
     * Package-private raw flag; isHideComment treats only the value 1 as closed, so any other
     * number keeps comments visible.
     */
    int isCloseComment;

    public boolean isHideComment() {
        return isCloseComment == 1;
    }

    public GameCommentInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its fields first, and the Parcel constructor calls super(in)
        // first, so both sides stay aligned before the list, the own comment and the flag.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.comments);
        dest.writeParcelable(this.myComment, flags);
        dest.writeInt(this.isCloseComment);
    }

    protected GameCommentInfo(Parcel in) {
        super(in);
        this.comments = in.createTypedArrayList(GameCommentItem.CREATOR);
        this.myComment = in.readParcelable(GameCommentItem.class.getClassLoader());
        this.isCloseComment = in.readInt();
    }

    public static final Parcelable.Creator<GameCommentInfo> CREATOR = new Parcelable.Creator<GameCommentInfo>() {
        @Override
        public GameCommentInfo createFromParcel(Parcel source) {
            return new GameCommentInfo(source);
        }

        @Override
        public GameCommentInfo[] newArray(int size) {
            return new GameCommentInfo[size];
        }
    };
}

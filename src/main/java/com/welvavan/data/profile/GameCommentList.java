/*
 * Pairs the fields of BaseMoreInfo with a list of GameCommentItem and moves both through a Parcel,
 * superclass part first.
 */
package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.GameCommentItem;
import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class GameCommentList extends BaseMoreInfo {
    public List<GameCommentItem> gameCommentInfos;

    public GameCommentList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList records the list length and then each item, and it encodes a null list
        // distinctly. createTypedArrayList in the Parcel constructor then returns null for a null
        // list rather than an empty one.
        dest.writeTypedList(gameCommentInfos);
    }

    protected GameCommentList(Parcel in) {
        super(in);
        gameCommentInfos = in.createTypedArrayList(GameCommentItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameCommentList> CREATOR = new Parcelable.Creator<GameCommentList>() {
        @Override
        public GameCommentList createFromParcel(Parcel source) {
            return new GameCommentList(source);
        }

        @Override
        public GameCommentList[] newArray(int size) {
            return new GameCommentList[size];
        }
    };
}

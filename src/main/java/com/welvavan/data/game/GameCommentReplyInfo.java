/*
 * Bundles one comment, its replies, the game the comment belongs to, a hide flag and a position,
 * and passes them through a Parcel after BaseMoreInfo's own fields. The nested CommentGame holds
 * the game's display fields and app type list. It is written as a nested Parcelable inside the
 * outer object.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class GameCommentReplyInfo extends BaseMoreInfo {

    public GameCommentItem comment;
    public List<GameCommentItem> replies = new ArrayList<>();
    public CommentGame game;
    /**
     * Only the value 1 hides replies, as checked by isHideReplies.
     */
    public int hideReplies;
    public int position;

    public boolean isHideReplies() {
        return hideReplies == 1;
    }

    public GameCommentReplyInfo() {}

    public static class CommentGame implements Parcelable {
        public long appId;
        public String categoryColor;
        public float appSize;
        public String appLogo;
        public String appTitle;
        public String categoryName;
        public int category;
        public List<AppTypes> appTypes = new ArrayList<>();
        /**
         * Private flag, read only through appIsBtSdkGame, which is true just for 1; it is the last
         * value in the Parcel layout.
         */
        private int sdkGame;

        public boolean appIsBtSdkGame() {
            return sdkGame == 1;
        }

        public CommentGame() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.appId);
            dest.writeString(this.categoryColor);
            dest.writeFloat(this.appSize);
            dest.writeString(this.appLogo);
            dest.writeString(this.appTitle);
            dest.writeString(this.categoryName);
            dest.writeInt(this.category);
            dest.writeTypedList(this.appTypes);
            dest.writeInt(this.sdkGame);
        }

        protected CommentGame(Parcel in) {
            this.appId = in.readLong();
            this.categoryColor = in.readString();
            this.appSize = in.readFloat();
            this.appLogo = in.readString();
            this.appTitle = in.readString();
            this.categoryName = in.readString();
            this.category = in.readInt();
            // createTypedArrayList builds a new list from AppTypes.CREATOR, replacing the field's
            // initial empty list.
            this.appTypes = in.createTypedArrayList(AppTypes.CREATOR);
            this.sdkGame = in.readInt();
        }

        public static final Creator<CommentGame> CREATOR = new Creator<CommentGame>() {
            @Override
            public CommentGame createFromParcel(Parcel source) {
                return new CommentGame(source);
            }

            @Override
            public CommentGame[] newArray(int size) {
                return new CommentGame[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then comment, replies, game and the two ints. The Parcel
        // constructor reads them back in this order, using each nested type's class loader for the
        // Parcelable fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.comment, flags);
        dest.writeTypedList(this.replies);
        dest.writeParcelable(this.game, flags);
        dest.writeInt(this.hideReplies);
        dest.writeInt(this.position);
    }

    protected GameCommentReplyInfo(Parcel in) {
        super(in);
        this.comment = in.readParcelable(GameCommentItem.class.getClassLoader());
        this.replies = in.createTypedArrayList(GameCommentItem.CREATOR);
        this.game = in.readParcelable(CommentGame.class.getClassLoader());
        this.hideReplies = in.readInt();
        this.position = in.readInt();
    }

    public static final Creator<GameCommentReplyInfo> CREATOR = new Creator<GameCommentReplyInfo>() {
        @Override
        public GameCommentReplyInfo createFromParcel(Parcel source) {
            return new GameCommentReplyInfo(source);
        }

        @Override
        public GameCommentReplyInfo[] newArray(int size) {
            return new GameCommentReplyInfo[size];
        }
    };
}

/*
 * Wraps a single reply item on top of the fields of BaseInfo and makes it parcelable.
 * writeToParcel and the Parcel constructor handle the BaseInfo part first and the reply item
 * second.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class CommentReplyResponse extends BaseInfo {

    public GameCommentReplyItem commentInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills only commentInfo from the parcel's current position and leaves BaseInfo's fields
     * untouched.
     */
    public void readFromParcel(Parcel source) {
        commentInfo = source.readParcelable(GameCommentReplyItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the item's class name along with its contents, so the reading
        // side needs a class loader that can find GameCommentReplyItem; null is stored too and
        // reads back as null.
        dest.writeParcelable(this.commentInfo, flags);
    }

    public CommentReplyResponse() {
    }

    protected CommentReplyResponse(Parcel in) {
        super(in);
        this.commentInfo = in.readParcelable(GameCommentReplyItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommentReplyResponse> CREATOR = new Parcelable.Creator<CommentReplyResponse>() {
        @Override
        public CommentReplyResponse createFromParcel(Parcel source) {
            return new CommentReplyResponse(source);
        }

        @Override
        public CommentReplyResponse[] newArray(int size) {
            return new CommentReplyResponse[size];
        }
    };
}

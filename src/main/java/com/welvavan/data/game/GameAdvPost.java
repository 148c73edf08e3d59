/*
 * Carries one advertised post with its ids, display position, titles, image URL, description,
 * creation time and open type, and passes it through a Parcel. The order it writes, three ints,
 * five strings and then openType as a final int, is the order its Parcel constructor reads.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameAdvPost implements Parcelable {
    public int postid;
    public int cateid;
    public int position;
    public String posttitle;
    public String catetitle;
    public String imgurl;
    public String desc;
    public String createTime;
    public int openType;

    /**
     * Sets nothing, so the int fields start at 0 and the string fields at null until the caller
     * assigns them.
     */
    public GameAdvPost() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.postid);
        dest.writeInt(this.cateid);
        dest.writeInt(this.position);
        dest.writeString(this.posttitle);
        dest.writeString(this.catetitle);
        dest.writeString(this.imgurl);
        dest.writeString(this.desc);
        dest.writeString(this.createTime);
        dest.writeInt(this.openType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public, unlike the Parcel constructors of the other classes here. It first runs the empty
     * constructor and then overwrites every field from the parcel.
     */
    public GameAdvPost(Parcel in) {
        this();
        this.postid = in.readInt();
        this.cateid = in.readInt();
        this.position = in.readInt();
        this.posttitle = in.readString();
        this.catetitle = in.readString();
        this.imgurl = in.readString();
        this.desc = in.readString();
        this.createTime = in.readString();
        // openType is read last because writeToParcel writes it after the strings; reading it next
        // to the other ints would shift every later value.
        this.openType = in.readInt();
    }

    public static final Creator<GameAdvPost> CREATOR = new Creator<GameAdvPost>() {
        @Override
        public GameAdvPost createFromParcel(Parcel source) {
            return new GameAdvPost(source);
        }

        @Override
        public GameAdvPost[] newArray(int size) {
            return new GameAdvPost[size];
        }
    };
}

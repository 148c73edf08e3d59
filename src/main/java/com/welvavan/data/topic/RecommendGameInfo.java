/*
 * Describes a recommended game by icon, id, title, category with a colour, size, a dAppBookInfo
 * object and two int flags, and copies all of these through Parcel in one fixed order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.book.AppBookInfo;

public class RecommendGameInfo implements Parcelable {
    public String icon;
    public long appID;
    public String title;
    public String category;
    public String categoryColor;
    public float size;
    public AppBookInfo dAppBookInfo;
    public int isTeenagers;
    public int isPhone;

    public RecommendGameInfo() {
    }

    /**
     * True only when isPhone is exactly 1; isTeenagers has no such helper and is kept as a raw
     * int.
     */
    public boolean canPhone() {
        return isPhone == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor share one sequence: the id, three strings, the
        // float size, the nullable dAppBookInfo, then the two flags. Changing one side without the
        // other misaligns every later read.
        dest.writeString(this.icon);
        dest.writeLong(this.appID);
        dest.writeString(this.title);
        dest.writeString(this.category);
        dest.writeString(this.categoryColor);
        dest.writeFloat(this.size);
        dest.writeParcelable(this.dAppBookInfo, flags);
        dest.writeInt(this.isTeenagers);
        dest.writeInt(this.isPhone);
    }

    protected RecommendGameInfo(Parcel in) {
        this.icon = in.readString();
        this.appID = in.readLong();
        this.title = in.readString();
        this.category = in.readString();
        this.categoryColor = in.readString();
        this.size = in.readFloat();
        this.dAppBookInfo = in.readParcelable(AppBookInfo.class.getClassLoader());
        this.isTeenagers = in.readInt();
        this.isPhone = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RecommendGameInfo> CREATOR = new Parcelable.Creator<RecommendGameInfo>() {
        @Override
        public RecommendGameInfo createFromParcel(Parcel source) {
            return new RecommendGameInfo(source);
        }

        @Override
        public RecommendGameInfo[] newArray(int size) {
            return new RecommendGameInfo[size];
        }
    };
}

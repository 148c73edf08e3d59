/*
 * Holds one advert, an app id, image and title, and carries it through a Parcel in the fixed order
 * appID, image, title. The protected parcel constructor reads that order back through CREATOR.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsAdvert implements Parcelable {

    public long appID;
    public String image;
    public String title;

    public NewsAdvert() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.appID);
        dest.writeString(this.image);
        dest.writeString(this.title);
    }

    public static final Creator<NewsAdvert> CREATOR = new Creator<NewsAdvert>() {
        public NewsAdvert createFromParcel(Parcel source) {
            return new NewsAdvert(source);
        }

        public NewsAdvert[] newArray(int size) {
            return new NewsAdvert[size];
        }
    };

    /**
     * The long is read first because it was written first; the two strings follow in write order.
     */
    protected NewsAdvert(Parcel in) {
        this.appID = in.readLong();
        this.image = in.readString();
        this.title = in.readString();
    }
}

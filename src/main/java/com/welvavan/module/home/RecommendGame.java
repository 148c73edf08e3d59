/*
 * Describes one recommended game, with a short description, cover url, app id and title, and
 * carries it through a Parcel.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendGame implements Parcelable {

    public String short_desc;
    public String cover_url;
    public long app_id;
    public String app_title;

    public RecommendGame() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long app_id sits between string fields, so the reader must take two strings, one long,
     * then one string, exactly as the protected constructor does.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.short_desc);
        dest.writeString(this.cover_url);
        dest.writeLong(this.app_id);
        dest.writeString(this.app_title);
    }

    public static final Creator<RecommendGame> CREATOR = new Creator<RecommendGame>() {
        public RecommendGame createFromParcel(Parcel source) {
            return new RecommendGame(source);
        }

        public RecommendGame[] newArray(int size) {
            return new RecommendGame[size];
        }
    };

    protected RecommendGame(Parcel in) {
        this.short_desc = in.readString();
        this.cover_url = in.readString();
        this.app_id = in.readLong();
        this.app_title = in.readString();
    }
}

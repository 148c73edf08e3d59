/*
 * Parcels a zone page with a list of article entries, each flagged by an isVideo int, plus an
 * optional SpecTopicInfo, on top of BaseMoreInfo's parcel data. writeToParcel writes base data,
 * the list, then the topic, and the Parcel constructor reads back in that order. Entries carry the
 * same eight fields in the same order as the Four page's entries, but through their own class and
 * CREATOR.
 */
package com.welvavan.module.area.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class SpecialZoneInfoTwo extends BaseMoreInfo {
    public static class SpecialZoneInfoItemTwo implements Parcelable {
        public int id;
        public String logo;
        public String title;
        public String author;
        public String articleUrl;
        public String desc;
        public String createTime;
        public int isVideo;

        public SpecialZoneInfoItemTwo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(this.id);
            out.writeString(this.logo);
            out.writeString(this.title);
            out.writeString(this.author);
            out.writeString(this.articleUrl);
            out.writeString(this.desc);
            out.writeString(this.createTime);
            out.writeInt(this.isVideo);
        }

        public SpecialZoneInfoItemTwo(Parcel in) {
            this.id = in.readInt();
            this.logo = in.readString();
            this.title = in.readString();
            this.author = in.readString();
            this.articleUrl = in.readString();
            this.desc = in.readString();
            this.createTime = in.readString();
            this.isVideo = in.readInt();
        }

        public static final Parcelable.Creator<SpecialZoneInfoItemTwo> CREATOR = new Parcelable.Creator<SpecialZoneInfoItemTwo>() {
            public SpecialZoneInfoItemTwo createFromParcel(Parcel in) {
                return new SpecialZoneInfoItemTwo(in);
            }

            public SpecialZoneInfoItemTwo[] newArray(int size) {
                return new SpecialZoneInfoItemTwo[size];
            }
        };
    }

    /**
     * Both constructors swap in a fresh list, so it is non-null after construction and an empty
     * list parcels as a zero count.
     */
    public ArrayList<SpecialZoneInfoItemTwo> articlelist = new ArrayList<SpecialZoneInfoItemTwo>();
    public SpecTopicInfo topic;

    public SpecialZoneInfoTwo() {
        this.articlelist = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(this.articlelist);
        // A null topic is written as a null marker, and the constructor then gets null back from
        // readParcelable.
        out.writeParcelable(this.topic, 0);
    }

    public SpecialZoneInfoTwo(Parcel in) {
        super(in);
        this.articlelist = new ArrayList<SpecialZoneInfoItemTwo>();
        in.readTypedList(this.articlelist, SpecialZoneInfoItemTwo.CREATOR);
        // The SpecTopicInfo class loader resolves the class name that writeParcelable stored.
        this.topic = (SpecTopicInfo) in.readParcelable(SpecTopicInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SpecialZoneInfoTwo> CREATOR = new Parcelable.Creator<SpecialZoneInfoTwo>() {
        public SpecialZoneInfoTwo createFromParcel(Parcel in) {
            return new SpecialZoneInfoTwo(in);
        }

        public SpecialZoneInfoTwo[] newArray(int size) {
            return new SpecialZoneInfoTwo[size];
        }
    };
}

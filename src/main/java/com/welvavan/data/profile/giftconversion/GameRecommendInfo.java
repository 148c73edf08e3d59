/*
 * Holds a recommendation entry on top of BaseInfo: a long id and a list of recommended apps, each
 * with an id, a title, tags, a logo and two int flags, and moves it through an Android Parcel. The
 * outer writer puts the id and then the typed list, and each app writes its own six fields in a
 * fixed order. Both Parcel constructors read back in exactly those orders. The app list is read
 * with GameRecommendAppList.CREATOR, so the nested class must keep that field.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class GameRecommendInfo extends BaseInfo
{
    public long id;
    public List<GameRecommendAppList> app_list;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        // writeTypedList records only a count and each app's fields, not class names, so a null
        // list reads back as null and the reader must name the item type.
        dest.writeTypedList(this.app_list);
    }

    protected GameRecommendInfo(Parcel in)
    {
        this.id = in.readLong();
        this.app_list = in.createTypedArrayList(GameRecommendAppList.CREATOR);
    }

    public static final Creator<GameRecommendInfo> CREATOR = new Creator<GameRecommendInfo>()
    {
        @Override
        public GameRecommendInfo createFromParcel(Parcel source)
        {
            return new GameRecommendInfo(source);
        }

        @Override
        public GameRecommendInfo[] newArray(int size)
        {
            return new GameRecommendInfo[size];
        }
    };

    public static class GameRecommendAppList implements Parcelable
    {
        public long appId;
        public int isTeenagers;
        public String appTitle;
        public String appTags;
        public String appLogo;
        public int isOnlineOrAdvert;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Long, int, three strings, int; the constructor below reads the same sequence.
            dest.writeLong(this.appId);
            dest.writeInt(this.isTeenagers);
            dest.writeString(this.appTitle);
            dest.writeString(this.appTags);
            dest.writeString(this.appLogo);
            dest.writeInt(this.isOnlineOrAdvert);
        }

        protected GameRecommendAppList(Parcel in)
        {
            this.appId = in.readLong();
            this.isTeenagers = in.readInt();
            this.appTitle = in.readString();
            this.appTags = in.readString();
            this.appLogo = in.readString();
            this.isOnlineOrAdvert = in.readInt();
        }

        public static final Creator<GameRecommendAppList> CREATOR = new Creator<GameRecommendAppList>()
        {
            @Override
            public GameRecommendAppList createFromParcel(Parcel source)
            {
                return new GameRecommendAppList(source);
            }

            @Override
            public GameRecommendAppList[] newArray(int size)
            {
                return new GameRecommendAppList[size];
            }
        };
    }
}

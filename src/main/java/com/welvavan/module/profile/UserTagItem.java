/*
 * A tag item with ids, flags, an order value and a title, used in UserTagGroup lists. equals and
 * hashCode look only at fid, id and title. So two items that differ only in selected, isCustom or
 * seq count as the same tag in sets and maps. All six fields go through the Parcel as five ints
 * and then a string, read back in the same order.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人中心标签
 */
public class UserTagItem implements Parcelable
{
    public int fid;
    public int id;
    public int selected;
    public int isCustom;
    public int seq;
    public String title;

    public UserTagItem()
    {
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        UserTagItem that = (UserTagItem) o;

        if (fid != that.fid)
        {
            return false;
        }
        if (id != that.id)
        {
            return false;
        }
        // A null title matches only another null title.
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the same three fields that equals compares, using a multiplier of 31. For fid
        // 2, id 5 and a null title it gives (2*31+5)*31+0 = 2077.
        int result = fid;
        result = 31 * result + id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "UserTagItem{" +
                "fid=" + fid +
                ", id=" + id +
                ", selected=" + selected +
                ", isCustom=" + isCustom +
                ", seq=" + seq +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.fid);
        dest.writeInt(this.id);
        dest.writeInt(this.selected);
        dest.writeInt(this.isCustom);
        dest.writeInt(this.seq);
        dest.writeString(this.title);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. Swapping any two ints would
     * mix up their values without any error.
     */
    protected UserTagItem(Parcel in)
    {
        this.fid = in.readInt();
        this.id = in.readInt();
        this.selected = in.readInt();
        this.isCustom = in.readInt();
        this.seq = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<UserTagItem> CREATOR = new Creator<UserTagItem>()
    {
        @Override
        public UserTagItem createFromParcel(Parcel source)
        {
            return new UserTagItem(source);
        }

        @Override
        public UserTagItem[] newArray(int size)
        {
            return new UserTagItem[size];
        }
    };
}

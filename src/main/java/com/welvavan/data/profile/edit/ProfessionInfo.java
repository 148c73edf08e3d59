/*
 * Lists professions as groups, each a heading string with a list of detail strings, on top of
 * BaseInfo's fields, and moves them through an Android Parcel. The outer object writes BaseInfo's
 * data first and then the groups; each group writes its heading and then its details. Both Parcel
 * constructors mirror that order exactly.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.List;

public class ProfessionInfo extends BaseInfo
{
    public List<ProfessionItem> list;

    public static class ProfessionItem implements Parcelable
    {
        public String professionAspect;
        public List<String> professionDetail;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.professionAspect);
            // A null detail list is written so that createStringArrayList gives null back on read,
            // while an empty list comes back empty.
            dest.writeStringList(this.professionDetail);
        }

        public ProfessionItem()
        {
        }

        protected ProfessionItem(Parcel in)
        {
            this.professionAspect = in.readString();
            this.professionDetail = in.createStringArrayList();
        }

        public static final Creator<ProfessionItem> CREATOR = new Creator<ProfessionItem>()
        {
            @Override
            public ProfessionItem createFromParcel(Parcel source)
            {
                return new ProfessionItem(source);
            }

            @Override
            public ProfessionItem[] newArray(int size)
            {
                return new ProfessionItem[size];
            }
        };
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel, because the constructor calls super(in) before it
        // reads the list.
        dest.writeTypedList(this.list);
    }

    public ProfessionInfo()
    {
    }

    protected ProfessionInfo(Parcel in)
    {
        super(in);
        this.list = in.createTypedArrayList(ProfessionItem.CREATOR);
    }

    public static final Creator<ProfessionInfo> CREATOR = new Creator<ProfessionInfo>()
    {
        @Override
        public ProfessionInfo createFromParcel(Parcel source)
        {
            return new ProfessionInfo(source);
        }

        @Override
        public ProfessionInfo[] newArray(int size)
        {
            return new ProfessionInfo[size];
        }
    };
}

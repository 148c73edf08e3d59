/*
 * Stores a school name and an int held in school_enteryear, exposed through getName/setName and
 * getTime/setTime, and passes both through an Android Parcel.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

public class School implements Parcelable
{
    private String school_name;
    private int school_enteryear;

    public String getName()
    {
        return school_name;
    }

    public int getTime()
    {
        return school_enteryear;
    }

    public void setName(String name)
    {
        this.school_name = name;
    }

    public void setTime(int time)
    {
        this.school_enteryear = time;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The constructor below reads the name and then the int, so both sides must keep this
        // order.
        dest.writeString(this.school_name);
        dest.writeInt(this.school_enteryear);
    }

    /**
     * Until the setters run, the name is null and the int is 0.
     */
    public School()
    {
    }

    protected School(Parcel in)
    {
        this.school_name = in.readString();
        this.school_enteryear = in.readInt();
    }

    public static final Parcelable.Creator<School> CREATOR = new Parcelable.Creator<School>()
    {
        @Override
        public School createFromParcel(Parcel source)
        {
            return new School(source);
        }

        @Override
        public School[] newArray(int size)
        {
            return new School[size];
        }
    };
}

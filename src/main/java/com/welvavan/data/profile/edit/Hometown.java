/*
 * Stores a hometown as a province and a city, each with a name and an id, behind plain getters and
 * setters, and passes it through an Android Parcel.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

public class Hometown implements Parcelable
{
    private int hometown_province_id;
    private int hometown_city_id;
    private String hometown_province;
    private String hometown_city;

    /**
     * Setters do no checking, so a city id need not match the city name or belong to the stored
     * province.
     */
    public String getCity()
    {
        return hometown_city;
    }

    public int getCityId()
    {
        return hometown_city_id;
    }

    public String getProvince()
    {
        return hometown_province;
    }

    public int getProvinceId()
    {
        return hometown_province_id;
    }

    public void setCity(String city)
    {
        this.hometown_city = city;
    }

    public void setCityId(int id)
    {
        this.hometown_city_id = id;
    }

    public void setProvince(String province)
    {
        this.hometown_province = province;
    }

    public void setProvinceId(int id)
    {
        this.hometown_province_id = id;

    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Names are written before ids, not in declaration order; the Parcel constructor reads
        // province, city, province id, city id in this same sequence, and a change must be made on
        // both sides.
        dest.writeString(this.hometown_province);
        dest.writeString(this.hometown_city);
        dest.writeInt(this.hometown_province_id);
        dest.writeInt(this.hometown_city_id);
    }

    /**
     * A fresh instance has null names and ids of 0 until the setters run.
     */
    public Hometown()
    {
    }

    protected Hometown(Parcel in)
    {
        this.hometown_province = in.readString();
        this.hometown_city = in.readString();
        this.hometown_province_id = in.readInt();
        this.hometown_city_id = in.readInt();
    }

    public static final Parcelable.Creator<Hometown> CREATOR = new Parcelable.Creator<Hometown>()
    {
        @Override
        public Hometown createFromParcel(Parcel source)
        {
            return new Hometown(source);
        }

        @Override
        public Hometown[] newArray(int size)
        {
            return new Hometown[size];
        }
    };
}

/*
 * Holds a list of cities, each an id and a name, on top of the fields of BaseMoreInfo, and carries
 * it between Android components as a Parcelable. Writing puts the superclass data first and then
 * the city list, and the Parcel constructor reads in that same order, so the two sides must change
 * together.
 */
package com.welvavan.data.profile.edit;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class BeenPlace extends BaseMoreInfo
{
    public List<CityItem> citys;

    /**
     * Each city parcels itself, so the outer list can go through writeTypedList and come back
     * through createTypedArrayList with this CREATOR.
     */
    public static class CityItem implements Parcelable
    {
        public int id;
        public String name;

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Id goes out first, then name; the Parcel constructor below reads them back in this
            // exact order.
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        public CityItem()
        {
        }

        protected CityItem(Parcel in)
        {
            this.id = in.readInt();
            this.name = in.readString();
        }

        public static final Creator<CityItem> CREATOR = new Creator<CityItem>()
        {
            @Override
            public CityItem createFromParcel(Parcel source)
            {
                return new CityItem(source);
            }

            @Override
            public CityItem[] newArray(int size)
            {
                return new CityItem[size];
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
        // A null list is written as a marker that makes createTypedArrayList in the constructor
        // return null again.
        dest.writeTypedList(this.citys);
    }

    public BeenPlace()
    {
    }

    protected BeenPlace(Parcel in)
    {
        super(in);
        this.citys = in.createTypedArrayList(CityItem.CREATOR);
    }

    public static final Creator<BeenPlace> CREATOR = new Creator<BeenPlace>()
    {
        @Override
        public BeenPlace createFromParcel(Parcel source)
        {
            return new BeenPlace(source);
        }

        @Override
        public BeenPlace[] newArray(int size)
        {
            return new BeenPlace[size];
        }
    };
}

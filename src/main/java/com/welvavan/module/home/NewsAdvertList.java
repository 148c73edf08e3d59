/*
 * Groups the adverts for one position, writing position first and then the typed list of
 * NewsAdvert, and passes the group through a Parcel in that order.
 */
package com.welvavan.module.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewsAdvertList implements Parcelable {

    public int position;
    /**
     * Starts empty so a new instance holds a list. The parcel constructor may replace it with null
     * if a null list was written.
     */
    public List<NewsAdvert> listOnPosition = new ArrayList<NewsAdvert>();

    public NewsAdvertList() {
        listOnPosition = new ArrayList<NewsAdvert>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeTypedList(this.listOnPosition);
    }

    public static final Creator<NewsAdvertList> CREATOR = new Creator<NewsAdvertList>() {
        public NewsAdvertList createFromParcel(Parcel source) {
            return new NewsAdvertList(source);
        }

        public NewsAdvertList[] newArray(int size) {
            return new NewsAdvertList[size];
        }
    };

    protected NewsAdvertList(Parcel in) {
        this.position = in.readInt();
        listOnPosition = new ArrayList<NewsAdvert>();
        // createTypedArrayList returns its own list built with NewsAdvert.CREATOR, so it replaces
        // the list assigned just above.
        this.listOnPosition = in.createTypedArrayList(NewsAdvert.CREATOR);
    }
}

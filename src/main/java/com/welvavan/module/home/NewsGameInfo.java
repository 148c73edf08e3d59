/*
 * Extends BaseMoreInfo with a long ts, advert groups and a list of News items, and passes them
 * through a Parcel after the base class's own data. The adverts list is written with writeList,
 * which records each element's class, while the News list uses writeTypedList. The reader must use
 * the matching calls, readList with a class loader and then createTypedArrayList, in the same
 * order.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.news.News;

import java.util.ArrayList;
import java.util.List;

public class NewsGameInfo extends BaseMoreInfo {

    public long ts;
    public List<NewsAdvertList> adverts = new ArrayList<NewsAdvertList>();
    public List<News> list = new ArrayList<News>();

    public NewsGameInfo() {
        adverts = new ArrayList<NewsAdvertList>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.ts);
        dest.writeList(this.adverts);
        dest.writeTypedList(this.list);
    }

    public static final Creator<NewsGameInfo> CREATOR = new Creator<NewsGameInfo>() {
        public NewsGameInfo createFromParcel(Parcel source) {
            return new NewsGameInfo(source);
        }

        public NewsGameInfo[] newArray(int size) {
            return new NewsGameInfo[size];
        }
    };

    protected NewsGameInfo(Parcel in) {
        super(in);
        this.ts = in.readLong();
        this.adverts = new ArrayList<>();
        // readList needs the class loader to find NewsAdvertList when rebuilding each element, and
        // it appends into the fresh list created just above.
        in.readList(this.adverts, NewsAdvertList.class.getClassLoader());
        this.list = in.createTypedArrayList(News.CREATOR);
    }
}

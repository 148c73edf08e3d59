/*
 * Holds a ranking page: the user's own rank and entry plus the list of ranked entries. In a
 * Parcel, the paging data of BaseMoreInfo comes first, then rank, userBigShot and the list, and
 * the read constructor takes them back in that order.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.category.Daren;
import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class DarenInfo  extends BaseMoreInfo implements Parcelable {
    public long rank; //排名，排名为0表示未上榜， 未上榜的时候 bigShot将不返回任何信息
    public Daren  userBigShot; //大神的数据
    public List<Daren> bigShot; //大神榜的列表

    public DarenInfo(){
        // -1 marks a rank not yet set, apart from 0, which the field comment gives as not ranked;
        // the list starts empty, not null.
        this.rank = -1;
        this.bigShot = new ArrayList<>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.rank);
        dest.writeParcelable(this.userBigShot, flags);
        dest.writeTypedList(bigShot);
    }


    protected DarenInfo(Parcel in) {
        super(in);
        // rank comes back as a long, then userBigShot through Daren's class loader, then the list
        // built with Daren.CREATOR.
        this.rank= in.readLong();
        this.userBigShot = in.readParcelable(Daren.class.getClassLoader());
        this.bigShot = in.createTypedArrayList(Daren.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DarenInfo> CREATOR = new Creator<DarenInfo>() {
        @Override
        public DarenInfo createFromParcel(Parcel source) {
            return new DarenInfo(source);
        }

        @Override
        public DarenInfo[] newArray(int size) {
            return new DarenInfo[size];
        }
    };
}

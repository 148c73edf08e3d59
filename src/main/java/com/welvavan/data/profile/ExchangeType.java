package com.welvavan.data.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One amount a product can be exchanged for: type names the amount, total is the credits it costs.
 */
public class ExchangeType implements Parcelable {
    public int type;
    public long total;

    public ExchangeType() {
    }

    public int getType() {
        return type;
    }

    public long getTotal() {
        return total;
    }

    protected ExchangeType(Parcel in) {
        type = in.readInt();
        total = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExchangeType> CREATOR = new Creator<ExchangeType>() {
        @Override
        public ExchangeType createFromParcel(Parcel source) {
            return new ExchangeType(source);
        }

        @Override
        public ExchangeType[] newArray(int size) {
            return new ExchangeType[size];
        }
    };
}

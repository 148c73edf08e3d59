package com.welvavan.ipaynow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order to pay, as an h5 game hands it over: its number, subject, amount (yuan) and the
 * payment channel code ("12" Alipay, "13" WeChat, "25" QQ wallet, "11" UnionPay).
 */
public class PayOrder implements Parcelable {

    public String orderNo;
    public String subject;
    public String amount;
    public String channel;

    public PayOrder() {
    }

    protected PayOrder(Parcel in) {
        orderNo = in.readString();
        subject = in.readString();
        amount = in.readString();
        channel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(subject);
        dest.writeString(amount);
        dest.writeString(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel in) {
            return new PayOrder(in);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };
}

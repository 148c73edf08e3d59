/*
 * Holds a page of UserMsgItem entries with the paging values more and start, and parcels them
 * after the BaseInfo fields in the same layout the constructor reads.
 */
package com.welvavan.module.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.message.UserMsgItem;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class UserMsgs extends BaseInfo
	implements Parcelable {

	public int more;
    public String start;
	/**
	 * Starts as an empty list; the Parcel constructor replaces it with the list built from the
	 * parcel.
	 */
	public List<UserMsgItem> datas = new ArrayList<>();

	protected UserMsgs(Parcel in) {
		super(in);
		this.more = in.readInt();
        this.start = in.readString();
		this.datas = in.createTypedArrayList(UserMsgItem.CREATOR);
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.more);
        dest.writeString(this.start);
        // The order int, string, typed list mirrors the reads in the Parcel constructor; any
        // change must be made on both sides.
        dest.writeTypedList(this.datas);
    }

    public static final Parcelable.Creator<UserMsgs> CREATOR = new Parcelable.Creator<UserMsgs>() {
        @Override
        public UserMsgs createFromParcel(Parcel source) {
            return new UserMsgs(source);
        }

        @Override
        public UserMsgs[] newArray(int size) {
            return new UserMsgs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

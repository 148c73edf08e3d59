/*
 * Holds one page of system message items with the paging values more and start, and parcels them
 * after the BaseInfo fields.
 */
package com.welvavan.module.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.message.SysMsgItem;
import com.welvavan.module.BaseInfo;

import java.util.List;

public class SysMsgs extends BaseInfo
	implements Parcelable {

	public int more;
	public String start;
	public List<SysMsgItem> datas;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.more);
		dest.writeString(this.start);
		dest.writeTypedList(this.datas);
	}

	public SysMsgs() {
	}

	protected SysMsgs(Parcel in) {
		super(in);
		this.more = in.readInt();
		this.start = in.readString();
		// createTypedArrayList rebuilds each item through SysMsgItem.CREATOR, so the order in
		// writeToParcel has to stay int, string, then the typed list.
		this.datas = in.createTypedArrayList(SysMsgItem.CREATOR);
	}

	public static final Parcelable.Creator<SysMsgs> CREATOR = new Parcelable.Creator<SysMsgs>() {
		@Override
		public SysMsgs createFromParcel(Parcel source) {
			return new SysMsgs(source);
		}

		@Override
		public SysMsgs[] newArray(int size) {
			return new SysMsgs[size];
		}
	};

    @Override
    public int describeContents() {
        return 0;
    }
}

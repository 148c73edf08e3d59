package com.welvavan.data.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the blacklist, with the cursor of the next page.
 */
public class BlacklistInfoBean extends BaseInfo {
    public int more;
    public int start;
    public List<BlackUserInfo> blackListList = new ArrayList<>();

    public BlacklistInfoBean() {
    }

    protected BlacklistInfoBean(Parcel in) {
        super(in);
        more = in.readInt();
        start = in.readInt();
        blackListList = in.createTypedArrayList(BlackUserInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(more);
        dest.writeInt(start);
        dest.writeTypedList(blackListList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlacklistInfoBean> CREATOR = new Creator<BlacklistInfoBean>() {
        @Override
        public BlacklistInfoBean createFromParcel(Parcel source) {
            return new BlacklistInfoBean(source);
        }

        @Override
        public BlacklistInfoBean[] newArray(int size) {
            return new BlacklistInfoBean[size];
        }
    };
}

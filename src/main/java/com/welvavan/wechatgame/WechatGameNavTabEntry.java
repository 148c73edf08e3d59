/*
 * One navigation tab: a title shown on the tab and a type that picks which game list the tab's
 * page loads. It goes through a Parcel as title then type, and both readers keep that order.
 */
package com.welvavan.wechatgame;

import android.os.Parcel;
import android.os.Parcelable;

public class WechatGameNavTabEntry implements Parcelable {
    public String title;
    /**
     * Passed to WechatGameListFragment as its gameType.
     */
    public int type;


    public WechatGameNavTabEntry() {
    }

    public void readFromParcel(Parcel source) {
        this.title = source.readString();
        this.type = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.type);
    }

    /**
     * Called by CREATOR; reads the fields in the order writeToParcel writes them.
     */
    protected WechatGameNavTabEntry(Parcel in) {
        this.title = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<WechatGameNavTabEntry> CREATOR = new Parcelable.Creator<WechatGameNavTabEntry>() {
        @Override
        public WechatGameNavTabEntry createFromParcel(Parcel source) {
            return new WechatGameNavTabEntry(source);
        }

        @Override
        public WechatGameNavTabEntry[] newArray(int size) {
            return new WechatGameNavTabEntry[size];
        }
    };
}

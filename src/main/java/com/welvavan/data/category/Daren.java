package com.welvavan.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

import org.json.JSONObject;

/**
 * One entry of a board's expert ranking: the user, the rank and the week's score.
 */
public class Daren implements Parcelable {
    public UserBaseInfo daren;
    public int seq;
    public long weektotal;

    public Daren() {
    }

    public Daren(JSONObject json) {
        if (json == null) {
            return;
        }
        if (!json.isNull("daren")) {
            daren = new UserBaseInfo(json.optJSONObject("daren"));
        }
        seq = json.optInt("seq");
        weektotal = json.optLong("weektotal");
    }

    public UserBaseInfo getDaren() {
        return daren;
    }

    public int getSeq() {
        return seq;
    }

    public long getWeektotal() {
        return weektotal;
    }

    protected Daren(Parcel in) {
        daren = in.readParcelable(UserBaseInfo.class.getClassLoader());
        seq = in.readInt();
        weektotal = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(daren, flags);
        dest.writeInt(seq);
        dest.writeLong(weektotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Daren> CREATOR = new Creator<Daren>() {
        @Override
        public Daren createFromParcel(Parcel source) {
            return new Daren(source);
        }

        @Override
        public Daren[] newArray(int size) {
            return new Daren[size];
        }
    };
}

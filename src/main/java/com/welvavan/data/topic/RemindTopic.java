/*
 * Pairs a user id with a user name for a mention. It can be filled from the two-argument
 * constructor, a Parcel or a JSONObject.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RemindTopic implements Parcelable {
    // @的用户Id
    public long userId;
    public String userName;

    public RemindTopic(long id, String name) {
        this.userId = id;
        this.userName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, userId then userName, must match the Parcel constructor.
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
    }

    protected RemindTopic(Parcel in) {
        this.userId = in.readLong();
        this.userName = in.readString();
    }

    /**
     * With a null JSONObject the fields stay 0 and null; otherwise a missing userId gives 0 and a
     * missing userName gives an empty string.
     */
    protected RemindTopic(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        this.userId = jsonObject.optLong("userId");
        this.userName = jsonObject.optString("userName");
    }

    public static final Parcelable.Creator<RemindTopic> CREATOR = new Parcelable.Creator<RemindTopic>() {
        public RemindTopic createFromParcel(Parcel in) {
            return new RemindTopic(in);
        }

        public RemindTopic[] newArray(int size) {
            return new RemindTopic[size];
        }
    };
}

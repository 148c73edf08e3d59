package com.welvavan.parallel.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event passed between the app and the game processes through the plugin service.
 */
public class PluginEvent implements Parcelable {

    public int mEventId;
    public Bundle mExtra;

    public PluginEvent(int eventId, Bundle extra) {
        mEventId = eventId;
        mExtra = extra;
    }

    protected PluginEvent(Parcel in) {
        mEventId = in.readInt();
        mExtra = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEventId);
        dest.writeBundle(mExtra);
    }

    public static final Creator<PluginEvent> CREATOR = new Creator<PluginEvent>() {
        @Override
        public PluginEvent createFromParcel(Parcel source) {
            return new PluginEvent(source);
        }

        @Override
        public PluginEvent[] newArray(int size) {
            return new PluginEvent[size];
        }
    };

    @Override
    public String toString() {
        return "PluginEvent{id=" + mEventId + ", extra=" + mExtra + "}";
    }
}

/*
 * Holds an audio clip's url, an int time and a text content, and parcels them as string, int,
 * string in that order in both directions.
 */
package com.welvavan.module.magicplanet.message;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioBean implements Parcelable {
    public String url;
    public int time;
    public String content;
    protected AudioBean(Parcel in) {
        url = in.readString();
        time = in.readInt();
        content = in.readString();
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };

    @Override
    public String toString() {
        // Builds a readable text of all three fields with the two strings quoted; for url "a",
        // time 5 and content "b" it gives AudioBean{url='a', time=5, content='b'}.
        return "AudioBean{" + "url='" + url + '\'' + ", time=" + time + ", content='" + content + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(time);
        dest.writeString(content);
    }
}

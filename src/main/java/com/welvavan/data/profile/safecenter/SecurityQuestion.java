package com.welvavan.data.profile.safecenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A security question the user may pick.
 */
public class SecurityQuestion implements Parcelable {
    public int id;
    public String title;

    public SecurityQuestion() {
    }

    protected SecurityQuestion(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SecurityQuestion> CREATOR = new Creator<SecurityQuestion>() {
        @Override
        public SecurityQuestion createFromParcel(Parcel source) {
            return new SecurityQuestion(source);
        }

        @Override
        public SecurityQuestion[] newArray(int size) {
            return new SecurityQuestion[size];
        }
    };
}

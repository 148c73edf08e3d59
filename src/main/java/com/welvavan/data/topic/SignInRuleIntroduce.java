/*
 * Adds a single htmlUrl string to BaseInfo and carries it through Parcel after the parent's
 * fields.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class SignInRuleIntroduce extends BaseInfo {
    public String htmlUrl;

    public SignInRuleIntroduce() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent must write first because the Parcel constructor calls super(in) before
        // reading htmlUrl; swapping the two would read parent data as the URL.
        super.writeToParcel(dest, flags);
        dest.writeString(this.htmlUrl);
    }

    protected SignInRuleIntroduce(Parcel in) {
        super(in);
        this.htmlUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignInRuleIntroduce> CREATOR = new Parcelable.Creator<SignInRuleIntroduce>() {
        @Override
        public SignInRuleIntroduce createFromParcel(Parcel source) {
            return new SignInRuleIntroduce(source);
        }

        @Override
        public SignInRuleIntroduce[] newArray(int size) {
            return new SignInRuleIntroduce[size];
        }
    };
}

/*
 * A parcelable value object holding two strings, appCode and decryptCode. The Parcel constructor
 * and CREATOR rebuild an instance from a parcel written by writeToParcel. equals and hashCode both
 * use the same pair of fields.
 */
package com.welvavan.ui.game.h5.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.image.core.common.util.HashCodeUtils;
import com.welvavan.module.BaseInfo;

public class AgreementInfo extends BaseInfo {

    public String appCode;
    public String decryptCode;

    /**
     * Reads the fields in the same order that writeToParcel writes them (appCode, then
     * decryptCode). Reordering only one side would swap the two values after unparcelling.
     */
    protected AgreementInfo(Parcel in) {
        this.appCode = in.readString();
        this.decryptCode = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AgreementInfo that = (AgreementInfo) obj;
        // Two instances are equal only when both strings match. Different runtime classes never
        // compare equal, because of the getClass check above.
        return appCode.equals(that.appCode) && decryptCode.equals(that.decryptCode);
    }

    public String getAppCode() {
        return appCode;
    }

    public String getDecryptCode() {
        return decryptCode;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects produce equal hash
        // codes.
        return HashCodeUtils.hash(this.appCode, this.decryptCode);
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setDecryptCode(String decryptCode) {
        this.decryptCode = decryptCode;
    }

    /**
     * Lets Android recreate instances and arrays of this type when reading a Parcel.
     */
    public static final Parcelable.Creator<AgreementInfo> CREATOR = new Parcelable.Creator<AgreementInfo>() {

        @Override
        public AgreementInfo createFromParcel(Parcel source) {
            return new AgreementInfo(source);
        }

        @Override
        public AgreementInfo[] newArray(int size) {
            return new AgreementInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appCode);
        dest.writeString(decryptCode);
    }
}

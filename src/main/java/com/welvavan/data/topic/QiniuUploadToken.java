/*
 * Carries an upload token string and a usage flag, extending BaseInfo and appending both fields to
 * its Parcel form.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class QiniuUploadToken extends BaseInfo {
    public String upToken;
    public int isUse;

    public QiniuUploadToken() {

    }

    /**
     * Only the exact value 1 counts as usable; 0, 2 or any other value gives false.
     */
    public boolean canUse() {
        return isUse == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first and read first by super(in) in the Parcel
        // constructor, so the two added fields must follow them in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.upToken);
        dest.writeInt(this.isUse);
    }

    protected QiniuUploadToken(Parcel in) {
        super(in);
        this.upToken = in.readString();
        this.isUse = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QiniuUploadToken> CREATOR = new Parcelable.Creator<QiniuUploadToken>() {
        @Override
        public QiniuUploadToken createFromParcel(Parcel source) {
            return new QiniuUploadToken(source);
        }

        @Override
        public QiniuUploadToken[] newArray(int size) {
            return new QiniuUploadToken[size];
        }
    };
}

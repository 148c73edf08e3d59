/*
 * Reply for the quick-login flow, holding an error code, a message, a code and a nickname. Its
 * parcel order is errCode, errMsg, code, nickName, which differs from HlxAuthLoginResp, so the two
 * types cannot be read as each other. All three parcel methods must follow this same order.
 */
package com.welvavan.ui.authorlogin;

import android.os.Parcel;
import android.os.Parcelable;

public class HlxQuickAuthLoginResp implements Parcelable {

    public static final Creator<HlxQuickAuthLoginResp> CREATOR = new Creator<HlxQuickAuthLoginResp>() {
        @Override
        public HlxQuickAuthLoginResp createFromParcel(Parcel source) {
            return new HlxQuickAuthLoginResp(source);
        }

        @Override
        public HlxQuickAuthLoginResp[] newArray(int size) {
            return new HlxQuickAuthLoginResp[size];
        }
    };

    /**
     * Uses the same 1003, 1004 and 1005 codes as the other reply type.
     */
    public int errCode;
    public String errMsg;
    public String code;
    public String nickName;

    public HlxQuickAuthLoginResp() {
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        errCode = source.readInt();
        errMsg = source.readString();
        code = source.readString();
        nickName = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errCode);
        dest.writeString(this.errMsg);
        dest.writeString(this.code);
        dest.writeString(this.nickName);
    }

    protected HlxQuickAuthLoginResp(Parcel in) {
        this.errCode = in.readInt();
        this.errMsg = in.readString();
        this.code = in.readString();
        this.nickName = in.readString();
    }
}

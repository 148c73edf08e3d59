/*
 * Reply sent back to the app that asked for authorization: an error code and message and, on
 * success, a code, nickname and avatar. The Parcel constructor, readFromParcel and writeToParcel
 * all use the order errCode, code, nick, avatar, errMsg, and they must stay in step or later
 * fields are misread.
 */
package com.welvavan.ui.authorlogin;

import android.os.Parcel;
import android.os.Parcelable;

public class HlxAuthLoginResp implements Parcelable {

    public static final Creator<HlxAuthLoginResp> CREATOR = new Creator<HlxAuthLoginResp>() {
        @Override
        public HlxAuthLoginResp createFromParcel(Parcel source) {
            return new HlxAuthLoginResp(source);
        }

        @Override
        public HlxAuthLoginResp[] newArray(int size) {
            return new HlxAuthLoginResp[size];
        }
    };

    /**
     * Codes set in the document are 1003 for failure, 1004 for cancel and 1005 for missing privacy
     * consent.
     */
    public int errCode;
    public String code;
    public String nick; // 用户昵称
    public String avatar; // 用户头像
    public String errMsg;

    public HlxAuthLoginResp() {
    }

    /**
     * Refills an existing instance in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        errCode = source.readInt();
        code = source.readString();
        nick = source.readString();
        avatar = source.readString();
        errMsg = source.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errCode);
        dest.writeString(this.code);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeString(this.errMsg);
    }

    protected HlxAuthLoginResp(Parcel in) {
        this.errCode = in.readInt();
        this.code = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.errMsg = in.readString();
    }
}

package com.welvavan.module.weixin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat access token answer: the token and the ids of the user, or errcode and errmsg.
 */
public class WXTokenInfo implements Parcelable {
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    public int errcode;
    public String errmsg;

    public WXTokenInfo() {
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenId() {
        return openid;
    }

    public String getUnionId() {
        return unionid;
    }

    public int getErrCode() {
        return errcode;
    }

    public String getErrMsg() {
        return errmsg;
    }

    protected WXTokenInfo(Parcel in) {
        access_token = in.readString();
        expires_in = in.readLong();
        refresh_token = in.readString();
        openid = in.readString();
        scope = in.readString();
        unionid = in.readString();
        errcode = in.readInt();
        errmsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(access_token);
        dest.writeLong(expires_in);
        dest.writeString(refresh_token);
        dest.writeString(openid);
        dest.writeString(scope);
        dest.writeString(unionid);
        dest.writeInt(errcode);
        dest.writeString(errmsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WXTokenInfo> CREATOR = new Creator<WXTokenInfo>() {
        @Override
        public WXTokenInfo createFromParcel(Parcel source) {
            return new WXTokenInfo(source);
        }

        @Override
        public WXTokenInfo[] newArray(int size) {
            return new WXTokenInfo[size];
        }
    };
}

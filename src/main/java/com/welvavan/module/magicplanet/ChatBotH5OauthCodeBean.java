/*
 * Holds the code returned for an h5 jump's Oauth check, on top of the fields BaseInfo carries, and
 * parcels the base fields first.
 */
package com.welvavan.module.magicplanet;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

public class ChatBotH5OauthCodeBean extends BaseInfo {

    /**
     * 用于 h5 跳转时，H5 服务端验证 Oauth
     */
    public String result;

    /**
     * super(in) must run before result is read because writeToParcel writes the base fields before
     * result; the two orders must match.
     */
    protected ChatBotH5OauthCodeBean(Parcel in) {
        super(in);
        result = in.readString();
    }

    public static final Creator<ChatBotH5OauthCodeBean> CREATOR = new Creator<ChatBotH5OauthCodeBean>() {
        @Override
        public ChatBotH5OauthCodeBean createFromParcel(Parcel in) {
            return new ChatBotH5OauthCodeBean(in);
        }

        @Override
        public ChatBotH5OauthCodeBean[] newArray(int size) {
            return new ChatBotH5OauthCodeBean[size];
        }
    };

    @Override
    public boolean isSucc() {
        // Success is only code 0; any other code, positive or negative, counts as a failure.
        return code == 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

package com.welvavan.data;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import org.json.JSONObject;

/**
 * The answer to a login: the session key (_key) and the logged-in user.
 */
public class SessionInfo extends BaseInfo {
    public String _key;
    public LoginUserInfo user;
    /** Set when the answer sent the account to the locked-account page. */
    public boolean enterBlackRoom;
    /** Set by the module when a one-key carrier login did not succeed. */
    public transient boolean ydQuickLoginFail;

    public SessionInfo() {
    }

    public SessionInfo(JSONObject json) {
        status = json.optInt("status");
        msg = json.optString("msg");
        title = json.optString("title");
        code = json.optInt("code");
        _key = json.optString("_key", null);
        if (!json.isNull("user")) {
            user = new LoginUserInfo(json.optJSONObject("user"));
        }
    }

    /**
     * Builds a session from a login stored in the old format; null when it holds no key.
     */
    public static SessionInfo convertFromOld(LegacySessionInfo old) {
        if (old == null || old.key == null || old.key.length() == 0) {
            return null;
        }
        SessionInfo info = new SessionInfo();
        info.status = 1;
        info._key = old.key;
        info.user = old.user;
        return info;
    }

    public boolean isEnterBlackRoom() {
        return enterBlackRoom;
    }

    public boolean isYDQuickLoginFail() {
        return ydQuickLoginFail;
    }

    protected SessionInfo(Parcel in) {
        super(in);
        _key = in.readString();
        user = in.readParcelable(LoginUserInfo.class.getClassLoader());
        enterBlackRoom = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(_key);
        dest.writeParcelable(user, flags);
        dest.writeInt(enterBlackRoom ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel source) {
            return new SessionInfo(source);
        }

        @Override
        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };
}

package com.welvavan.http.loginAndRegister;

import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserSessionManager;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a forum account for a Xiaomi user with the nick, gender, birthday and avatar given.
 * An accepted registration logs the user in: the session goes to both session stores and is the
 * payload.
 */
public class RegisterByMiRequest extends ApiConstants {
    private long miUid;
    private String nick;
    private int gender;
    private long birthday;
    private String avatar_fid;

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(), "%s/xiaomi/register%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void fillParams(List<PostParam> params) {
        params.add(new PostParam("mi_userid", String.valueOf(miUid)));
        params.add(new PostParam("nick", nick));
        params.add(new PostParam("gender", String.valueOf(gender)));
        params.add(new PostParam("birthday", String.valueOf(birthday)));
        params.add(new PostParam("avatar_fid", avatar_fid));
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        if (json.optInt("status") == 1) {
            SessionInfo info = new SessionInfo(json);
            SessionManager.getInstance().setSessionInfo(info);
            UserSessionManager.getInstance().setSessionInfo(info);
            response.setPayload(info);
        }
    }

    public void setMiUid(long miUid) {
        this.miUid = miUid;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setAvatar_fid(String avatar_fid) {
        this.avatar_fid = avatar_fid;
    }
}

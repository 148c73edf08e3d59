/*
 * Submits an edit of the user's profile. The caller fills nick, gender, birthday, avatar_fid and
 * contact through the setters, getRequestURL returns a fixed update path, and setRequestPostValue
 * copies all five fields into the form list. Nothing from the reply is stored on this request.
 */
package com.welvavan.http.profile;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditRequest extends AsyncBBSHttpRequest {

    private String nick;
    private int gender;
    private long birthday;
    private String avatar_fid;
    private String contact;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/user/info/update", BBS_HOST);
        return szUrl;
    }

    @Override
    public void parseResponse(BaseResponse resp,JSONObject jsonObject) throws JSONException {
        jsonObject.optInt("status");
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> requestPostValue) {
        // All five fields are sent every time, whether or not their setter was called, so an
        // untouched field goes out with its default rather than being left out.
        requestPostValue.add(new BasicNameValuePair("nick", nick));
        // Numbers are written as decimal text: gender 1 becomes "1", and an unset birthday is sent
        // as "0".
        requestPostValue.add(new BasicNameValuePair("gender", Integer.toString(gender)));
        requestPostValue.add(new BasicNameValuePair("birthday", Long.toString(birthday)));
        // avatar_fid is passed as given; this class does not upload a file itself.
        requestPostValue.add(new BasicNameValuePair("avatar_fid", avatar_fid));
        requestPostValue.add(new BasicNameValuePair("contact", contact));
    }

    /**
     * 昵称
     */
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * 性别
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 时间
     */
    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * 头像
     */
    public String getAvatar_fid() {
        return avatar_fid;
    }

    public void setAvatar_fid(String avatar_fid) {
        this.avatar_fid = avatar_fid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}

/*
 * Posts a full profile update to one fixed endpoint. Callers fill the fields through the setters,
 * and addPostParams then turns every field into a PostParam in a fixed order, whether or not its
 * setter was called. parseResponse puts nothing on the response, so nothing reaches the caller
 * through it.
 */
package com.welvavan.http.profile;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息更新
 */
public class UserInfoUpdateRequest extends ApiConstants
{
    /**
     * String fields left unset stay null; PostParam accepts a null value, and its getValue reports
     * it as "".
     */
    private String nick;
    private String images;
    /**
     * gender, birthday and cityId default to 0 and are then posted as "0".
     */
    private int gender;
    private long birthday;
    private String emotion;
    private String signature;
    private String description;
    private int cityId;
    private String school;
    private String schoolEnterYear;
    private String beenLocation;

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEmotion(String emotion)
    {
        this.emotion = emotion;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setCityId(int cityId)
    {
        this.cityId = cityId;
    }

    public void setImages(String images)
    {
        this.images = images;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public void setSchoolEnterYear(String schoolEnterYear)
    {
        this.schoolEnterYear = schoolEnterYear;
    }

    public void setSchool(String school)
    {
        this.school = school;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    @Override
    public String buildUrl()
    {
        return String.format(Locale.getDefault(), "%s/user/info/update%s", BASE_URL, ANDROID_VERSION_2_1);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException
    {
        json.optInt("status");
    }

    @Override
    public void addPostParams(List<PostParam> params)
    {
        // Every key is added each time, so a request where setNick was never called still carries
        // a nick entry, which PostParam.getValue reports as "".
        params.add(new PostParam("nick", nick));
        params.add(new PostParam("images", images));
        // Numbers are sent as decimal text: gender 1 becomes "1", and birthday is sent as the raw
        // long that was set, or "0" if it never was.
        params.add(new PostParam("gender", Integer.toString(gender)));
        params.add(new PostParam("birthday", Long.toString(birthday)));
        params.add(new PostParam("emotion", emotion));
        params.add(new PostParam("signature", signature));
        params.add(new PostParam("description", description));
        // The wire keys city_id, school_enteryear and been_location differ from the field names,
        // so renaming a field leaves the posted key unchanged.
        params.add(new PostParam("city_id", String.valueOf(cityId)));
        params.add(new PostParam("school", school));
        params.add(new PostParam("school_enteryear", schoolEnterYear));
        params.add(new PostParam("been_location", beenLocation));
    }

    public long getBirthday()
    {
        return birthday;
    }

    public String getDescription()
    {
        return description;
    }

    public String getEmotion()
    {
        return emotion;
    }

    public int getGender()
    {
        return gender;
    }

    public String getImages()
    {
        return images;
    }

    public String getNick()
    {
        return nick;
    }

    public String getSignature()
    {
        return signature;
    }

    /**
     * beenLocation has no getter, so its value leaves this object only through addPostParams.
     */
    public void setBeenLocation(String beenLocation)
    {
        this.beenLocation = beenLocation;
    }

    public void setBirthday(long birthday)
    {
        this.birthday = birthday;
    }
}

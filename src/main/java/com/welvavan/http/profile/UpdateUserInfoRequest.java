/*
 * Sends the user's profile fields to the info update endpoint under apiVersionPathV2. Callers set
 * fields through setters, and fillParams sends every one on each call, so a field left unset still
 * goes out: zero for numbers, and an empty string for text, since RequestParameter turns a null
 * value into one.
 */
package com.welvavan.http.profile;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoRequest extends ApiRequest {

    private String nick;
    private String images;
    private int gender;
    private long birthday;
    private String emotion;
    private String signature;
    private String description;
    /**
     * Set through setHometownCityId and, like the school and location fields below, has no getter.
     */
    private int hometown_city_id;
    private String school_name;
    private String schoolEnteryear;
    private String beenLocation;

    @Override
    public String getUrl() {
        // No query string: all data travels in the parameters.
        return String.format(Locale.getDefault(), "%s/user/info/update%s", baseUrl, apiVersionPathV2);
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        int status = json.optInt("status");
        if (status == 1) {

        }
    }

    @Override
    public void fillParams(List<RequestParameter> parameters) {
        // Eleven pairs are added in this fixed order; several keys differ from field names, e.g.
        // hometown_city_id goes out as city_id and school_name as school.
        parameters.add(new RequestParameter("nick", nick));
        parameters.add(new RequestParameter("images", images));
        // Numeric fields go out as decimal text, e.g. gender 2 becomes "2" and an unset birthday
        // "0".
        parameters.add(new RequestParameter("gender", Integer.toString(gender)));
        parameters.add(new RequestParameter("birthday", Long.toString(birthday)));
        parameters.add(new RequestParameter("emotion", emotion));
        parameters.add(new RequestParameter("signature", signature));
        parameters.add(new RequestParameter("description", description));
        parameters.add(new RequestParameter("city_id", String.valueOf(hometown_city_id)));
        parameters.add(new RequestParameter("school", school_name));
        parameters.add(new RequestParameter("school_enteryear", schoolEnteryear));
        parameters.add(new RequestParameter("been_location", beenLocation));
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHometownCityId(int cityId) {
        this.hometown_city_id = cityId;
    }

    public void setSchoolName(String schoolName) {
        this.school_name = schoolName;
    }

    public void setSchoolEnteryear(String schoolEnteryear) {
        this.schoolEnteryear = schoolEnteryear;
    }

    /**
     * Stored as beenLocation and sent under the key been_location.
     */
    public void setBeenLocation(String beenPlace) {
        this.beenLocation = beenPlace;
    }
}

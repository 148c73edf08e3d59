/*
 * Collects feedback text, a flag, image ids and device and app details through setters, and posts
 * them as form parameters to the feedback create endpoint. The reply's msg becomes the response
 * payload and its code becomes the result code.
 */
package com.welvavan.http.other;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends ApiConstants {
    private String text;
    private int flag;
    private String sysVersion;
    private String deviceModel;
    private String appVersion;
    private String contact;
    private String ext;

    /**
     * Starts as an empty list, so fillParams can loop over it when no images were set. setImages
     * swaps in the caller's list itself.
     */
    private List<String> images = new ArrayList<>();

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getUrl() {
        // Uses the 2.1 version suffix, while the bind and check requests use 2.0.
        return String.format(Locale.getDefault(), "%s/feedback/create%s", BASE_URL, ANDROID_VERSION_2_1);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // Both fields use opt lookups, so a reply missing msg or code still parses, and the code
        // then falls back to 0.
        response.setPayload(json.optString("msg"));

        response.setResultCode(json.optInt("code", 0));
    }

    @Override
    public void fillParams(List<PostParam> params) {
        params.add(new PostParam("text", text));
        params.add(new PostParam("flag", Integer.toString(flag)));

        // Comma-terminated list of image ids
        String imgs = "";
        // For images ["a", "b"] this builds "a,b,"; with no images the parameter is sent as an
        // empty string.
        for (String img : images) {
            imgs += img + ",";
        }
        params.add(new PostParam("images", imgs));

        params.add(new PostParam("app_version", appVersion));
        params.add(new PostParam("sys_version", sysVersion));
        params.add(new PostParam("device_model", deviceModel));
        params.add(new PostParam("contact", contact));
        // Unlike the fields above, which are always added, ext is left out entirely when it was
        // never set.
        if (ext != null) {
            params.add(new PostParam("ext", ext));
        }
    }


    public String getContact() {
        return contact;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public int getFlag() {
        return flag;
    }

    public List<String> getImages() {
        return images;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getText() {
        return text;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Extra details sent with the feedback (a game's: device, contact, the game and the ticked bugs).
     */
    public void setExt(String ext) {
        this.ext = ext;
    }
}

/*
 * Creates a new post by posting category, tag, type, title, body, location, address, images and
 * patcha as form fields to a fixed create path. Callers set the fields first, and
 * setRequestPostValue writes them in a fixed order. parseResponse copies the reply's msg and code
 * into the response. type starts at 0, and numeric fields left unset go out as "0" or "0.0".
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:发表帖子
 */
public class PublicTopicRequest extends AsyncBBSHttpRequest {

    private long cat_id;
    private String title;
    private String detail;
    /**
     * Holds the image ids in the order they will be joined; setImages swaps in the caller's list,
     * which must not be null.
     */
    private List<String> images = new ArrayList<>();
    private String patcha;
    private long tag_id;
    private float longitude;
    private float latitude;
    private String address;
    private long type = 0;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/post/create", BBS_HOST);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("cat_id", Long.toString(cat_id)));
        nvps.add(new BasicNameValuePair("tag_id", Long.toString(tag_id)));
        // Numbers are sent as decimal text, so a cat_id of 3 becomes "3".
        nvps.add(new BasicNameValuePair("type", Long.toString(type)));
        nvps.add(new BasicNameValuePair("title", title));
        nvps.add(new BasicNameValuePair("detail", detail));
        nvps.add(new BasicNameValuePair("longitude", Float.toString(longitude)));
        nvps.add(new BasicNameValuePair("latitude", Float.toString(latitude)));
        nvps.add(new BasicNameValuePair("address", address));

        // Image ids are joined with a comma after each one, so ["x", "y"] becomes "x,y,", and no
        // images yields an empty string.
        String szImage = "";
        for (String szfid : images) {
            szImage += szfid + ",";
        }

        nvps.add(new BasicNameValuePair("images", szImage));
        // The patcha value is added after all the post fields and is sent exactly as set.
        nvps.add(new BasicNameValuePair("patcha", patcha));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        response.setData(data.optString("msg"));
        // optInt falls back to 0 when code is missing or not numeric, so a reply without code sets
        // the response code to 0; msg likewise falls back to an empty string.
        response.setCode(data.optInt("code", 0));
    }

    public long getCat_id() {
        return cat_id;
    }

    public void setCat_id(long cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getPatcha() {
        return patcha;
    }

    public void setPatcha(String patcha) {
        this.patcha = patcha;
    }

    public long getTag_id() {
        return tag_id;
    }

    public void setTag_id(long tag_id) {
        this.tag_id = tag_id;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }
}

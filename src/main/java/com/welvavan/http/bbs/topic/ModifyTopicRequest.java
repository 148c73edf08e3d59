/*
 * Updates an existing post by posting its id, tag, title, body, location, address and image list
 * as form fields to a fixed update path. Callers fill the fields through the setters first.
 * setRequestPostValue then serializes them in a fixed order, and parseResponse hands the server's
 * msg text to the response as its data.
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
 * @Description:更新帖子
 */
public class ModifyTopicRequest extends AsyncBBSHttpRequest {

    private String title;
    private String detail;
    private long post_id;
    /**
     * Starts as an empty list, so a post with no images sends an empty images field; setImages
     * replaces the list by reference.
     */
    private List<String> images = new ArrayList<>();
    private long tag_id;
    private float longitude;
    private float latitude;
    private String address;

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/post/update", BBS_HOST);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        nvps.add(new BasicNameValuePair("post_id", Long.toString(post_id)));
        nvps.add(new BasicNameValuePair("tag_id", Long.toString(tag_id)));
        nvps.add(new BasicNameValuePair("title", title));
        nvps.add(new BasicNameValuePair("detail", detail));
        // Coordinates that were never set go out as "0.0".
        nvps.add(new BasicNameValuePair("longitude", Float.toString(longitude)));
        nvps.add(new BasicNameValuePair("latitude", Float.toString(latitude)));
        nvps.add(new BasicNameValuePair("address", address));

        // Joins the image ids with a comma after each one, trailing comma included: ids "a" and
        // "b" give "a,b,", and an empty list gives an empty string. The list must not be null,
        // because the loop reads it directly.
        String szImage = "";
        for (String szfid : images) {
            szImage += szfid + ",";
        }

        nvps.add(new BasicNameValuePair("images", szImage));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        // optString returns an empty string when msg is absent, so the data set here is never
        // null.
        response.setData(data.optString("msg"));
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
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
}

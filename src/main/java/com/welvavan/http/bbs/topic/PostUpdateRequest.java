/*
 * Updates an existing post. Unlike its neighbours, it sends every field as a body parameter and
 * takes its URL as a fixed value from ServerUrls. addParams turns numbers into strings and joins
 * the two lists into comma-separated text, and parseResponse copies the reply's message, code and
 * keepEditor value onto the response. Callers fill the fields with setters before addParams runs.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.module.ServerUrls;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新帖子
 *
 */
public class PostUpdateRequest extends ApiConstants{
    
    /** 帖子ID */
    private long postId;
    /** 标签ID */
    private long tagId;
    /** 主题 */
    private String title;
    /** 正文 */
    private String detail;
    /** 地理坐标 */
    private float longitude;
    /** 地理坐标 */
    private float latitude;
    /** 地址 */
    private String address;
    /** 推荐话题 */
    private String recommendTopics;
    /** 图片 */
    private List<String> images = new ArrayList<String>();
    /** 用户ID列表 */
    private List<String> userIds = new ArrayList<String>();
    /**
     * Zero leaves the is_app_link parameter out of the request; any other value is sent as is.
     */
    private int appLink;

    @Override
    public void addParams(List<PostParam> params) {
        // Numbers are converted with Long.toString and Float.toString, so an unset tagId is sent
        // as "0" and an unset latitude as "0.0".
        params.add(new PostParam("post_id", Long.toString(postId)));
        params.add(new PostParam("tag_id", Long.toString(tagId)));
        params.add(new PostParam("title", title));
        params.add(new PostParam("detail", detail));
        params.add(new PostParam("longitude", Float.toString(longitude)));
        params.add(new PostParam("latitude", Float.toString(latitude)));
        params.add(new PostParam("address", address));
        params.add(new PostParam("recommendTopics", recommendTopics));
        // This check leaves the parameter out entirely instead of sending "0".
        if (appLink != 0) {
            params.add(new PostParam("is_app_link", Integer.toString(appLink)));
        }
        
        // A comma follows each entry, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg," with a trailing
        // comma, and an empty list sends "". The local variable hides the field, which is why the
        // loop uses this.images.
        String images = "";
        for (String str : this.images) {
            images += str + ",";
        }
        params.add(new PostParam("images", images));
        
        // Joined the same way as images, so ["3","8"] becomes "3,8,".
        String userIds = "";
        for (String str : this.userIds) {
            userIds += str + ",";
        }
        params.add(new PostParam("user_ids", userIds));
    }

    public String getDetail() {
        return detail;
    }

    public List<String> getImages() {
        return images;
    }

    public long getPostId() {
        return postId;
    }

    public String getRecommendTopics() {
        return recommendTopics;
    }

    /** 更新帖子请求过程中的url */
    @Override
    public String buildUrl() {
        // The URL is fixed and carries no post ID in its query; postId is sent in the body
        // instead.
        return ServerUrls.postUpdateUrl;
    }

    /** 解析更新帖子请求返回的response 数据 */
    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // The message text becomes the payload, and a missing "code" gives a result code of 0.
        response.setPayload(jsonObjRoot.optString("msg"));
        response.setResultCode(jsonObjRoot.optInt("code", 0));
        
        // keepEditor is stored through setPageSize, so callers read it back from the page size
        // field. A missing key gives 0.
        int keepEditor = jsonObjRoot.optInt("keepEditor", 0);
        response.setPageSize(keepEditor);
    }

    public long getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUserIds() {
        return userIds;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppLink(int appLink) {
        this.appLink = appLink;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * The list is stored by reference, so changes the caller makes afterwards show up when
     * addParams joins it.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setRecommendTopics(String recommendTopics) {
        this.recommendTopics = recommendTopics;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

}

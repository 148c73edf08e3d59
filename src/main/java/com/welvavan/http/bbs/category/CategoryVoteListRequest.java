/*
 * Pages through the categories that have votes, sending start and count in the query string.
 * parseResponse replaces start with the value the server returns, so the same object can then
 * request the next page. Each element of "categories" becomes a TopicCategory in a TableList,
 * which is set as the payload.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableList;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有投票的分区列表
 *
 */
public class CategoryVoteListRequest extends ApiConstants {
    
    /** 上一次分页开始的位置 */
    private String start = "0";
    /** 返回条数 */
    private int count = 20;

    @Override
    public String buildUrl() {
        // start is a string inserted with %s, so the defaults "0" and 20 give
        // "…?start=0&count=20".
        return String.format(Locale.getDefault(),
                "%s/category/vote/list%s?start=%s&count=%d", BASE_URL, ANDROID_VERSION_2_0,
                start, count);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // start is overwritten before the list is built. A missing "start" resets it to "0", so
        // the next call asks for the first page again.
        start = jsonObjRoot.optString("start", "0");
        List<TopicCategory> data = new TableList<TopicCategory>(jsonObjRoot);

        JSONArray categories = jsonObjRoot.optJSONArray("categories");
        // If there is no array, the payload is an empty list.
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject obj = (JSONObject) categories.opt(i);
                TopicCategory f = new TopicCategory(obj);
                data.add(f);
            }
        }
        response.setPayload(data);
    }

    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setStart(String start) {
        this.start = start;
    }
}

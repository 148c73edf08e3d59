/*
 * Fetches every category in one call, with no query string and no body parameters. parseResponse
 * turns each element of the "categories" array into a TopicCategory, collects them in a
 * TableListParc and sets that list as the payload.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.TableListParc;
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
 * 全部分区列表
 *
 */
public class CategoryListRequest extends ApiConstants {

    /** 获取分区请求过程中的url */
    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(),
                "%s/category/list%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    /** 获取分区请求获得response数据 */
    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

        // The list is built from the root object and is then filled from the array below.
        List<TopicCategory> data = new TableListParc<TopicCategory>(jsonObjRoot);

        JSONArray categories = jsonObjRoot.optJSONArray("categories");
        // A missing "categories" array does not fail; it leaves the list empty, and the empty list
        // is still set as the payload.
        if (categories != null) {
            for (int i = 0; i < categories.length(); i++) {
                // The cast requires every element to be a JSON object; any other element type
                // throws ClassCastException.
                JSONObject obj = (JSONObject) categories.opt(i);
                TopicCategory f = new TopicCategory(obj);
                data.add(f);
            }
        }
        response.setPayload(data);
    }

}

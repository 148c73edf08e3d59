/*
 * Builds the URL for one category's details and turns the reply into a single TopicCategory, which
 * it sets as the response payload. The caller must set catId before the URL is built, and no body
 * parameters are sent.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.data.category.TopicCategory;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分区详情
 *
 */
public class CategoryDetailRequest extends ApiConstants {

    /** 分区ID */
    private long catId;

    @Override
    public String buildUrl() {
        // catId is formatted with %d and the version suffix comes before the query, so catId 42
        // gives "…/category/detail<version>?cat_id=42".
        return String.format(Locale.getDefault(),
                "%s/category/detail%s?cat_id=%d", BASE_URL, ANDROID_VERSION_2_0,catId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // The whole root object goes to TopicCategory, not a nested field of it.
        TopicCategory detail = new TopicCategory(jsonObjRoot);
        response.setPayload(detail);
    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

}

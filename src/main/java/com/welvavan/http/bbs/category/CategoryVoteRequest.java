/*
 * Sends a category ID to the vote endpoint in the query string, with no body parameters.
 * parseResponse reads nothing from the reply, so no payload is set.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分区投票
 *
 */
public class CategoryVoteRequest extends ApiConstants {

    /** 分区ID */
    private long catId;

    @Override
    public String buildUrl() {
        // catId 7 gives "…/category/vote<version>?cat_id=7"; an unset catId is sent as 0.
        return String.format(Locale.getDefault(),
                "%s/category/vote%s?cat_id=%d", BASE_URL, ANDROID_VERSION_2_0, catId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    public long getCatId() {
        return catId;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

    }

}

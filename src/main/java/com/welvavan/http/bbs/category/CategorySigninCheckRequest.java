/*
 * Asks whether a user has signed in to a category, sending both IDs in the query string.
 * parseResponse stores the answer on this request object instead of in the payload, so callers
 * read isSignedIn after parsing.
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
 * 用户是否已签到
 *
 */
public class CategorySigninCheckRequest extends ApiConstants {

    /** 用户ID  */
    private long userId;
    /** 分区ID*/
    private long catId;

    /**
     * Stays false until a reply is parsed or setSignedIn is called.
     */
    private boolean signedIn = false;

    @Override
    public String buildUrl() {
        return String.format(Locale.getDefault(),
                "%s/user/signin/check%s?user_id=%d&cat_id=%d", BASE_URL, ANDROID_VERSION_2_0,
                userId, catId);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {
        // Only the exact value 1 counts as signed in. A missing "signin" reads as 0, and any other
        // number such as 2 also gives false.
        signedIn = jsonObjRoot.optInt("signin") == 1;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setCatId(long catId) {
        this.catId = catId;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}

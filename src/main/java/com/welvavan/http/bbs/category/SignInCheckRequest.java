/*
 * Asks the server whether a user has signed in for a given category and keeps the answer as a
 * flag.
 */
package com.welvavan.http.bbs.category;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 签到
 */
public class SignInCheckRequest extends ApiRequest {

    private boolean signedIn = false;

    private long userId;
    private long catId;

    @Override
    public String getUrl() {
        // With userId 5 and catId 7 this gives baseUrl +
        // "/user/signin/check/ANDROID/2.0?user_id=5&cat_id=7", with the version path placed after
        // the endpoint path. Both ids are 0 if never set.
        String szUrl = String.format(Locale.getDefault(),
                "%s/user/signin/check%s?user_id=%d&cat_id=%d",
                ApiRequest.baseUrl,
                ApiRequest.apiVersionPath,
                this.userId,
                this.catId);
        return szUrl;
    }
    /**
     * Sends no form fields, since both ids travel in the URL.
     */
    @Override
    public void fillParams(List<RequestParameter> nvps) {

    }
    @Override
    public void parseResponse(HttpResponse response, JSONObject data) throws JSONException {
        // Only a value of exactly 1 counts, and a missing key reads as 0, so the flag becomes
        // false. On failure parseResponse is not called and the previous value stays.
        this.signedIn = (data.optInt("signin") == 1);
    }

    public void setUserId(long user_id) {
        this.userId = user_id;
    }

    public void setCatId(long cat_id) {
        this.catId = cat_id;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signin) {
        this.signedIn = signin;
    }
}

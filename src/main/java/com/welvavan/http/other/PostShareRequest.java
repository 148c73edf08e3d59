/*
 * Defines a request to the post/share endpoint under baseUrl, sending no parameters and storing
 * the reply's address string as the response data.
 */
package com.welvavan.http.other;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostShareRequest extends ApiRequest {
    @Override
    public String getUrl() {
        String szUrl = String.format(Locale.getDefault(), "%s/post/share", baseUrl);
        return szUrl;
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        // optString gives an empty string when the reply has no address.
        response.setData(json.optString("address"));
    }

    /**
     * Adds nothing, so the list passed in stays unchanged.
     */
    @Override
    public void fillParams(List<RequestParameter> nvps) {

    }
}

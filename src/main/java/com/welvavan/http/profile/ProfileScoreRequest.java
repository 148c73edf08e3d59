/*
 * Loads the product list for one type: type_id, 0 or 1 through the two constants, goes into the
 * query, and a reply with status 1 becomes a ProductList stored on the response.
 */
package com.welvavan.http.profile;

import com.welvavan.data.profile.ProductList;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileScoreRequest extends AsyncBBSHttpRequest {

    /**
     * Values for setType_id; the field starts at TypeCredit.
     */
    public static final int TypeCredit = 0;
    public static final int TypeIntegral = 1;

    /**
     * Any int is accepted here; nothing limits it to the two constants before it goes into the
     * URL.
     */
    private int type_id = 0;

    @Override
    public String getRequestURL() {
        String szUrl = String.format(Locale.getDefault(), "%s/product/list?type_id=%d", BBS_HOST, type_id);
        return szUrl;
    }

    @Override
    public void parseResponse(BaseResponse resp,JSONObject jsonObject) throws JSONException {
        ProductList data = null;
        // With any status but 1 no ProductList is built, and setData receives null.
        if (resp.getStatus() == 1) {
            data = new ProductList(jsonObject);
        }
        resp.setData(data);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> requestPostValue) {

    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }
}

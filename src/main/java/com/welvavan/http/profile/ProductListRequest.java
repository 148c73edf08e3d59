package com.welvavan.http.profile;

import android.net.Uri;

import com.welvavan.data.profile.ProductList;
import com.welvavan.http.base.AsyncHttpRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.ServerUrls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of one tab of the exchange center; the data is a ProductList.
 */
public class ProductListRequest extends AsyncHttpRequest {
    private int productType;

    @Override
    public String getUrl() {
        return Uri.parse(ServerUrls.productListUrl).buildUpon()
                .appendQueryParameter("product_type", String.valueOf(productType)).build().toString();
    }

    @Override
    public void fillParams(List<RequestParameter> nvp) {
    }

    @Override
    public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
        response.setData(new ProductList(json));
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}

package com.welvavan.utils;

import com.welvavan.http.request.QueryParameter;
import com.welvavan.http.request.RequestParameter;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud-disk share requests of BaiduCloudUtils as the game list's verifier (NetPanVerifier)
 * sends them: query values and posted form values.
 */
public class DownloadParamBuilder {

    public static JSONObject parseJson(String page) {
        return BaiduCloudUtils.parseContext(page);
    }

    /** Query of the file list request. */
    public static List<QueryParameter> buildQueryParamsFromJson(JSONObject context) {
        return toQuery(BaiduCloudUtils.buildListQueryParams(context));
    }

    /** Form of the file list request. */
    public static List<RequestParameter> buildDataParamsFromJson(JSONObject context) {
        return toForm(BaiduCloudUtils.buildListDataParams(context));
    }

    /** Query of the verify code image request. */
    public static List<QueryParameter> buildQueryParams(JSONObject context) {
        return toQuery(BaiduCloudUtils.buildVerifyCodeQueryParams(context));
    }

    /** Form of the file list request with the typed verify code. */
    public static List<RequestParameter> buildDataParams(JSONObject context, String input, String vcodeStr) {
        return toForm(BaiduCloudUtils.buildVerifyCodeDataParams(context, input, vcodeStr));
    }

    private static List<QueryParameter> toQuery(List<NameValuePair> pairs) {
        List<QueryParameter> params = new ArrayList<>();
        for (NameValuePair pair : pairs) {
            params.add(new QueryParameter(pair.getName(), pair.getValue()));
        }
        return params;
    }

    private static List<RequestParameter> toForm(List<NameValuePair> pairs) {
        List<RequestParameter> params = new ArrayList<>();
        for (NameValuePair pair : pairs) {
            params.add(new RequestParameter(pair.getName(), pair.getValue()));
        }
        return params;
    }
}

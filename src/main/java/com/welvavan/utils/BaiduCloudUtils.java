package com.welvavan.utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of a Baidu cloud-disk share link: the share page carries a context object (share id,
 * owner, signature, files); from it the file list (with its download links) is asked for, and,
 * when the disk wants a verify code, the code image and then the list again with the code typed.
 */
public class BaiduCloudUtils {

    private static final String CHANNEL = "chunlei";
    private static final String CLIENT_TYPE = "0";
    private static final String WEB = "1";
    private static final String APP_ID = "250528";

    /**
     * The context object of a share page: the JSON object in the page that names the share
     * (shareid and uk). Null when the page has none.
     */
    public static JSONObject parseContext(String page) {
        if (page == null) {
            return null;
        }
        int from = 0;
        while (true) {
            int start = page.indexOf('{', from);
            if (start < 0) {
                return null;
            }
            int end = objectEnd(page, start);
            if (end < 0) {
                return null;
            }
            String candidate = page.substring(start, end + 1);
            if (candidate.contains("\"shareid\"") && candidate.contains("\"uk\"")) {
                try {
                    JSONObject json = new JSONObject(candidate);
                    if (json.has("shareid") && json.has("uk")) {
                        return json;
                    }
                } catch (Exception ignored) {
                    // not the context object: look further on
                }
                from = start + 1;
            } else {
                from = end + 1;
            }
        }
    }

    /** Index of the brace closing the object that opens at start, or -1. */
    private static int objectEnd(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Query of the file list request. */
    public static List<NameValuePair> buildListQueryParams(JSONObject context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sign", context.optString("sign")));
        params.add(new BasicNameValuePair("timestamp", context.optString("timestamp")));
        addClientParams(params, context);
        return params;
    }

    /** Form of the file list request: the share and the first shared file. */
    public static List<NameValuePair> buildListDataParams(JSONObject context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("encrypt", "0"));
        params.add(new BasicNameValuePair("product", "share"));
        params.add(new BasicNameValuePair("uk", context.optString("uk")));
        params.add(new BasicNameValuePair("primaryid", context.optString("shareid")));
        params.add(new BasicNameValuePair("fid_list", "[" + firstFileId(context) + "]"));
        return params;
    }

    /** Query of the verify code image request. */
    public static List<NameValuePair> buildVerifyCodeQueryParams(JSONObject context) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("prod", "share"));
        addClientParams(params, context);
        return params;
    }

    /** Form of the file list request with the verify code the user typed. */
    public static List<NameValuePair> buildVerifyCodeDataParams(JSONObject context, String input, String vcodeStr) {
        List<NameValuePair> params = buildListDataParams(context);
        params.add(new BasicNameValuePair("vcode_input", input));
        params.add(new BasicNameValuePair("vcode_str", vcodeStr));
        return params;
    }

    private static void addClientParams(List<NameValuePair> params, JSONObject context) {
        params.add(new BasicNameValuePair("bdstoken", context.optString("bdstoken")));
        params.add(new BasicNameValuePair("channel", CHANNEL));
        params.add(new BasicNameValuePair("clienttype", CLIENT_TYPE));
        params.add(new BasicNameValuePair("web", WEB));
        params.add(new BasicNameValuePair("app_id", APP_ID));
    }

    private static String firstFileId(JSONObject context) {
        JSONObject fileList = context.optJSONObject("file_list");
        JSONArray list = fileList != null ? fileList.optJSONArray("list") : context.optJSONArray("file_list");
        if (list != null && list.length() > 0 && list.optJSONObject(0) != null) {
            return list.optJSONObject(0).optString("fs_id");
        }
        return context.optString("fs_id");
    }
}

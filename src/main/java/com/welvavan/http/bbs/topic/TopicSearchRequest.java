/*
 * Searches posts by keyword and category one batch at a time, with start, count, cat_id and
 * keyword all in the URL query and no form fields. parseResponse replaces start with the cursor
 * the server returns and collects each post into a TableList, which it sets as the response data.
 * Because of that, building the URL again after a parse asks for the next batch. count defaults to
 * 20 and cat_id to 0.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.data.TableList;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:搜索帖子
 */
public class TopicSearchRequest extends AsyncBBSHttpRequest {

    private String start;
    private int count = 20;
    private String keyword;
    private long cat_id = 0;

    @Override
    public String getRequestURL() {

        String enKeyword = keyword;
        String szUrl;
        // A null or empty keyword is sent as an empty value; otherwise it is UTF-8 URL-encoded, so
        // "a b" becomes "a+b". If encoding throws, the raw keyword is used.
        if (enKeyword != null && enKeyword.length() != 0) {
            try {
                enKeyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            enKeyword = "";
        }
        // start is inserted as text exactly as held, so a start that was never set or parsed
        // appears as "null".
        szUrl = String.format(Locale.getDefault(), "%s/post/search?start=%s&count=%d&cat_id=%d&keyword=%s", BBS_HOST,
                start, count, cat_id, enKeyword);
        return szUrl;

    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        // A reply without start resets the cursor to "0".
        start = data.optString("start", "0");
        TableList tableList = new TableList(data);

        JSONArray jsonArray = data.optJSONArray("posts");
        // A missing or non-array posts value leaves the list empty instead of failing.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.opt(i);
                TopicItem object = new TopicItem(obj);
                tableList.add(object);
            }
        }
        response.setData(tableList);
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getCat_id() {
        return cat_id;
    }

    public void setCat_id(long cat_id) {
        this.cat_id = cat_id;
    }
}

/*
 * Lists the credit scores on a post, one page at a time, sending post ID, type, start and count in
 * the query string. parseResponse turns each "scorelist" entry into a ScoreItem in a TableList
 * payload. It also stores the server's next start on this object for the following call.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.data.TableList;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子积分列表
 *
 */
public class TopicCreditsRequest extends ApiConstants{
    /** 帖子ID */
    private long postId;
    /** 类型:1或2，默认为1 */
    private long typeId = 1;
    /** 上一次分页开始的位置 */
    private String start;
    /** 返回条数 */
    private int count;

    @Override
    public String buildUrl() {
        // This endpoint uses the 4_1_8 version suffix, and start is inserted with %s. postId 10,
        // typeId 2, start "20" and count 10 give "…?post_id=10&type_id=2&start=20&count=10". count
        // has no default, so it is 0 unless set.
        return String.format(Locale.getDefault(),
                "%s/credits/all%s?post_id=%d&type_id=%d&start=%s&count=%d", BASE_URL,
                ANDROID_VERSION_4_1_8, postId, typeId, start, count);
    }

    @Override
    public void addParams(List<PostParam> params) {

    }

    @Override
    public void parseResponse(ResponseData response, JSONObject jsonObjRoot) throws JSONException {

        // start is updated before the array is read, so it has already changed even if reading the
        // array then throws.
        start = jsonObjRoot.optString("start", "0");
        List<ScoreItem> list = new TableList<ScoreItem>(jsonObjRoot);
        // Unlike optJSONArray in the category lists, getJSONArray throws JSONException when
        // "scorelist" is missing, and parseResponse then exits without setting a payload.
        JSONArray scoreList = jsonObjRoot.getJSONArray("scorelist");

        for (int i = 0; i < scoreList.length(); i++) {
            JSONObject obj = (JSONObject) scoreList.opt(i);
            list.add(new ScoreItem(obj));
        }
        response.setPayload(list);
    }

    public int getCount() {
        return count;
    }

    public long getPostId() {
        return postId;
    }

    public String getStart() {
        return start;
    }

    /**
     * true maps to type 1 and false to type 2; this setter can produce no other value.
     */
    public void setTypeId(boolean ascending) {
        this.typeId = ascending ? 1 : 2;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setStart(String start) {
        this.start = start;
    }

}

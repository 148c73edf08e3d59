/*
 * Loads one page of a post's floor view, with post_id, page_no and page_size in the URL query and
 * no form fields added. parseResponse builds a PageList from the reply, puts the post first when
 * the reply has one, then adds each comment in array order, and sets that list as the response
 * data. The post is also kept in topicItem, so getTopicItem returns it after parsing.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.data.PageList;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:楼层观察
 */
public class TopicDetailFloorRequest extends AsyncBBSHttpRequest {

    private long post_id;
    private int page_no;
    private int page_size;

    private TopicItem topicItem;

    @Override
    public String getRequestURL() {

        return String.format(Locale.getDefault(), "%s/post/detail/floor?post_id=%d&page_no=%d&page_size=%d", BBS_HOST,
                post_id, page_no, page_size);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {

    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {
        PageList pageList = new PageList(data);
        // isNull is true for a missing key or a JSON null. In that case topicItem keeps its
        // earlier value and the list holds only comments.
        if (!data.isNull("post")) {
            topicItem = new TopicItem(data.optJSONObject("post"));
            pageList.add(topicItem);
        }

        // getJSONArray throws JSONException when comments is missing, which ends parsing through
        // the declared throws. Each element must be a JSON object for the cast below to succeed.
        JSONArray jsonArray = data.getJSONArray("comments");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.opt(i);
            CommentItem object = new CommentItem(obj);
            pageList.add(object);
        }
        response.setData(pageList);
    }

    public long getPost_id() {
        return post_id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public int getPage_no() {
        return page_no;
    }

    public void setPage_no(int page_no) {
        this.page_no = page_no;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public TopicItem getTopicItem() {
        return topicItem;
    }

    public void setTopicItem(TopicItem topicItem) {
        this.topicItem = topicItem;
    }
}

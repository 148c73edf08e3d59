/*
 * Sends a complaint as three form fields, type_id, file_id and complaint_type, to a fixed
 * complaint path with no query string. Callers fill the fields through the setters before the
 * request body is built, and any field left unset goes out as 0. Nothing is read from the
 * response.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.AsyncBBSHttpRequest;
import com.welvavan.http.base.BaseResponse;

import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 举报请求类 */
public class ComplaintRequest extends AsyncBBSHttpRequest {

    /**
     * Three numeric kinds of complaint target, per the notes beside them; this class never reads
     * them itself, so the caller decides which field receives one.
     */
    public static final long Type_user = 1; // 举报用户
    public static final long Type_topic = 2;// 举报帖子
    public static final long Type_comment = 3;// 举报评论

    private long type_id;
    private long file_id;
    private long complaint_type;

    public ComplaintRequest() {
    }

    @Override
    public String getRequestURL() {
        return String.format(Locale.getDefault(), "%s/complaint", BBS_HOST);
    }

    @Override
    public void setRequestPostValue(List<NameValuePair> nvps) {
        // Each value is sent as its decimal text, so a file_id of 57 becomes "57"; the three
        // fields are added in this fixed order.
        nvps.add(new BasicNameValuePair("type_id", Long.toString(type_id)));
        nvps.add(new BasicNameValuePair("file_id", Long.toString(file_id)));
        nvps.add(new BasicNameValuePair("complaint_type", Long.toString(complaint_type)));
    }

    @Override
    public void parseResponse(BaseResponse response, JSONObject data) throws JSONException {

    }

    public long getType_id() {
        return type_id;
    }

    public void setType_id(long type_id) {
        this.type_id = type_id;
    }

    public long getFile_id() {
        return file_id;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public long getComplaint_type() {
        return complaint_type;
    }

    public void setComplaint_type(long complaint_type) {
        this.complaint_type = complaint_type;
    }
}

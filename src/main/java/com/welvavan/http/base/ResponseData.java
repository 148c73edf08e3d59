/*
 * Mutable holder for one request's outcome: tag and URL, success flag, result code, message and
 * detail, paging fields, progress and an untyped payload. It has only plain getters and setters
 * with no validation. Fields stay null, false or 0 until they are set.
 */
package com.welvavan.http.base;

public class ResponseData {

    private String tag;
    private String url;
    private boolean success;
    private int resultCode;
    private String message;
    private String detail;
    /**
     * The three paging fields are stored as given; nothing ties totalCount to pageIndex or
     * pageSize.
     */
    private int totalCount;
    private int pageIndex;
    private int pageSize;

    /**
     * Any int is accepted; nothing here limits it to a percentage range.
     */
    private int progress;

    /**
     * Untyped, so each caller must cast it to the type it expects.
     */
    private Object payload;

    public int getTotalCount() {
        return totalCount;
    }

    public Object getPayload() {
        return payload;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    public String getTag() {
        return tag;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}

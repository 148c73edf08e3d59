package com.welvavan.http.bbs.category;

/**
 * Follows or unfollows a board; the same request as CategorySubscribeRequest.
 */
public class SubscribeRequest extends CategorySubscribeRequest {

    public void setSubscribe(boolean subscribe) {
        setSubscibe(subscribe);
    }

    public void setCategoryId(long categoryId) {
        setCat_id(categoryId);
    }
}

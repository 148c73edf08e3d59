package com.welvavan.http.bbs.topic;

/**
 * Deletes a post; the same request as DestroyPost, whose memo carries the reason.
 */
public class DeleteTopicRequest extends DestroyPost {

    public void setReason(String reason) {
        setMemo(reason);
    }
}

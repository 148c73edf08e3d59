package com.welvavan.http.bbs.topic;

/**
 * Locks a post; the same request as LockPost, whose memo carries the reason.
 */
public class LockTopicRequest extends LockPost {

    public void setReason(String reason) {
        setMemo(reason);
    }
}

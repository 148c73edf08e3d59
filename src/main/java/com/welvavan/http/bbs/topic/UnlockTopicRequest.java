package com.welvavan.http.bbs.topic;

/**
 * Unlocks a post; the same request as UnlockPost.
 */
public class UnlockTopicRequest extends UnlockPost {
}

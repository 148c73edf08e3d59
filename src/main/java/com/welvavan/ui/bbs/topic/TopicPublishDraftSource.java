/*
 * Declares what a topic-publishing screen reports about its draft: whether it changed, can be
 * saved, is valid, and the draft itself.
 */
package com.welvavan.ui.bbs.topic;

import com.welvavan.data.topic.PublishTopicDraft;

public interface TopicPublishDraftSource {

    boolean hasDraftChanges();

    boolean canSaveDraft();

    boolean isDraftValid();

    PublishTopicDraft getDraft();
}

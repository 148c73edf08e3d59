package com.welvavan.data.topic;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.widget.textview.spannable.SpEditText;

import java.util.List;

/**
 * Holds a topic's text together with its pictures, mentioned users and text spans.
 */
public class TopicContent {
    public long topicId;
    public String content;
    public List<PictureUnit> pictures;
    public List<UserBaseInfo> users;
    public List<SpEditText.SpData> spans;

    // The comment screen and CommentReplyDialog2 save their drafts under these names.
    public long postId;
    public String details;
    public List<PictureUnit> photos;
    public List<UserBaseInfo> remindUsers;
    public List<SpEditText.SpData> recommendTopicPositions;

    // CommentReplyDialog saves its draft under these names.
    public long tempTopicId;
    public String topicContent;
    public List<PictureUnit> tempPictureUnitList;
    public List<UserBaseInfo> tempUsers;
    public List<SpEditText.SpData> tempAtSpans;
}

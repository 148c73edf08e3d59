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
}

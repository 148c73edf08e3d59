package com.welvavan.data.topic;

import android.os.Parcel;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.TopicCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment of a topic as the floor list and the audit lists show it: the TopicCommentItem fields,
 * the scores given to it, the users it reminds and, in audit lists, its topic and board.
 */
public class CommentItem extends TopicCommentItem {
    public List<ScoreItem> scoreList = new ArrayList<>();
    public List<RemindUser> remindUsers = new ArrayList<>();
    private TopicItem topicItem;
    private TopicCategory topicCategory;

    public CommentItem() {
    }

    public CommentItem(JSONObject json) throws JSONException {
        commentID = json.optLong("commentID");
        text = json.optString("text");
        score = json.optInt("score");
        scoreTxt = json.optString("scoreTxt");
        seq = json.optInt("seq");
        createTime = json.optLong("createTime");
        updateTime = json.optLong("updateTime");
        state = json.optInt("state");
        praiseCount = json.optInt("praiseCount");
        voice = json.optString("voice");
        voiceTime = json.optInt("voiceTime");
        scorecount = json.optInt("scorecount");
        scoreUserCount = json.optInt("scoreUserCount");
        JSONArray imgs = json.optJSONArray("images");
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); i++) {
                images.add(imgs.optString(i));
            }
        }
        if (!json.isNull("user")) {
            user = new UserBaseInfo(json.optJSONObject("user"));
        }
        if (!json.isNull("refComment")) {
            refComment = new RefCommentItem(json.optJSONObject("refComment"));
        }
        JSONArray scores = json.optJSONArray("scorelist");
        if (scores != null) {
            for (int i = 0; i < scores.length(); i++) {
                scoreList.add(new ScoreItem(scores.optJSONObject(i)));
            }
        }
        JSONArray reminds = json.optJSONArray("remindUsers");
        if (reminds != null) {
            for (int i = 0; i < reminds.length(); i++) {
                JSONObject remind = reminds.optJSONObject(i);
                if (remind != null) {
                    remindUsers.add(new RemindUser(remind));
                }
            }
        }
        if (!json.isNull("post")) {
            topicItem = new TopicItem(json.optJSONObject("post"));
        }
        if (!json.isNull("category")) {
            topicCategory = new TopicCategory(json.optJSONObject("category"));
        }
    }

    public long getCommentID() {
        return commentID;
    }

    public String getText() {
        return text;
    }

    public List<String> getImages() {
        return images;
    }

    public int getScore() {
        return score;
    }

    public String getScoreTxt() {
        return scoreTxt;
    }

    public long getScoreCount() {
        return scorecount;
    }

    public List<ScoreItem> getScoreList() {
        return scoreList;
    }

    public int getSeq() {
        return seq;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    public UserBaseInfo getUserInfo() {
        return user;
    }

    public RefCommentItem getRefComment() {
        return refComment;
    }

    public TopicItem getTopicItem() {
        return topicItem;
    }

    public TopicCategory getTopicCategory() {
        return topicCategory;
    }

    protected CommentItem(Parcel in) {
        super(in);
        scoreList = in.createTypedArrayList(ScoreItem.CREATOR);
        remindUsers = in.createTypedArrayList(RemindUser.CREATOR);
        topicItem = in.readParcelable(TopicItem.class.getClassLoader());
        topicCategory = in.readParcelable(TopicCategory.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(scoreList);
        dest.writeTypedList(remindUsers);
        dest.writeParcelable(topicItem, flags);
        dest.writeParcelable(topicCategory, flags);
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * A user the comment reminds (@nick).
     */
    public static class RemindUser implements android.os.Parcelable {
        public long userID;
        public String nick;

        public RemindUser() {
        }

        public RemindUser(JSONObject json) {
            userID = json.optLong("userID");
            nick = json.optString("nick");
        }

        protected RemindUser(Parcel in) {
            userID = in.readLong();
            nick = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(userID);
            dest.writeString(nick);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RemindUser> CREATOR = new Creator<RemindUser>() {
            @Override
            public RemindUser createFromParcel(Parcel source) {
                return new RemindUser(source);
            }

            @Override
            public RemindUser[] newArray(int size) {
                return new RemindUser[size];
            }
        };
    }
}

package com.welvavan.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forum board: its id, name, icon, rules, moderators, tags and counts.
 */
public class TopicCategory implements Parcelable {
    public long categoryID;
    public String title;
    public String icon;
    public String description;
    public String forumname;
    public String rule;
    public int type;
    public int isGood;
    public int isSearch;
    public int isSubscribe;
    public int subscribeType;
    public int tipMsg;
    public int postCount;
    public int viewCount;
    public List<UserBaseInfo> moderator = new ArrayList<>();
    public List<TagInfo> tags = new ArrayList<>();

    public TopicCategory() {
    }

    public TopicCategory(JSONObject json) {
        if (json == null) {
            return;
        }
        categoryID = json.optLong("categoryID");
        title = json.optString("title");
        icon = json.optString("icon");
        description = json.optString("description");
        forumname = json.optString("forumname");
        rule = json.optString("rule");
        type = json.optInt("type");
        isGood = json.optInt("isGood");
        isSearch = json.optInt("isSearch");
        isSubscribe = json.optInt("isSubscribe");
        subscribeType = json.optInt("subscribeType");
        tipMsg = json.optInt("tipMsg");
        postCount = json.optInt("postCount");
        viewCount = json.optInt("viewCount");
        JSONArray moderatorArray = json.optJSONArray("moderator");
        if (moderatorArray != null) {
            for (int i = 0; i < moderatorArray.length(); i++) {
                JSONObject item = moderatorArray.optJSONObject(i);
                if (item != null) {
                    moderator.add(new UserBaseInfo(item));
                }
            }
        }
        JSONArray tagsArray = json.optJSONArray("tags");
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                JSONObject item = tagsArray.optJSONObject(i);
                if (item != null) {
                    try {
                        tags.add(new TagInfo(item));
                    } catch (JSONException e) {
                        // an entry that does not parse is left out
                    }
                }
            }
        }
    }

    public long getCategoryID() {
        return categoryID;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getForumname() {
        return forumname;
    }

    public String getRule() {
        return rule;
    }

    public int getType() {
        return type;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public int getSubscribeType() {
        return subscribeType;
    }

    public int getTipMsg() {
        return tipMsg;
    }

    public List<UserBaseInfo> getModerator() {
        return moderator;
    }

    public List<TagInfo> getTags() {
        return tags;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setTipMsg(int tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getPostCountFormated() {
        return DateUtils.formatCompactCount(postCount);
    }

    public String getViewCountFormated() {
        return DateUtils.formatCompactCount(viewCount);
    }

    protected TopicCategory(Parcel in) {
        categoryID = in.readLong();
        title = in.readString();
        icon = in.readString();
        description = in.readString();
        forumname = in.readString();
        rule = in.readString();
        type = in.readInt();
        isGood = in.readInt();
        isSearch = in.readInt();
        isSubscribe = in.readInt();
        subscribeType = in.readInt();
        tipMsg = in.readInt();
        postCount = in.readInt();
        viewCount = in.readInt();
        moderator = in.createTypedArrayList(UserBaseInfo.CREATOR);
        tags = in.createTypedArrayList(TagInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryID);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeString(forumname);
        dest.writeString(rule);
        dest.writeInt(type);
        dest.writeInt(isGood);
        dest.writeInt(isSearch);
        dest.writeInt(isSubscribe);
        dest.writeInt(subscribeType);
        dest.writeInt(tipMsg);
        dest.writeInt(postCount);
        dest.writeInt(viewCount);
        dest.writeTypedList(moderator);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicCategory> CREATOR = new Creator<TopicCategory>() {
        @Override
        public TopicCategory createFromParcel(Parcel source) {
            return new TopicCategory(source);
        }

        @Override
        public TopicCategory[] newArray(int size) {
            return new TopicCategory[size];
        }
    };
}

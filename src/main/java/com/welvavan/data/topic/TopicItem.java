/*
 * Holds one post's data: title, text, counters, timestamps, flag fields, images, author, category,
 * score entries, related topic lists and app details. An instance is built empty, from an
 * id/title/category name, from a server JSONObject, or from a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. The boolean helpers turn the int flag
 * fields into booleans, and their setters write 1 or 0 back. decryptTopicItemWithAES rewrites
 * title, detail and image entries in place through HlxRequestSign, so each call passes the current
 * values through again.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supports both Android parcelling (for Intents and Bundles) and Java serialization, so a post can
 * travel either way.
 */
public class TopicItem implements Parcelable, Serializable
{
    /**
     * Fixed stream version: Java-serialized copies stay readable only while this value is
     * unchanged; changing it makes old streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 2491851872988938823L;

    public static final int POST_TYPE_NORMAL = 0;
    public static final int POST_TYPE_HYBRID = 1;
    public static final int POST_TYPE_APP = 2;
    public static final int POST_TYPE_NORMAL_GAME = 3;
    public static final int POST_TYPE_HYBRID_GAME = 4;

    private long postID;
    private long tagID;
    private String title;
    private String detail;
    private String categoryName;
    private long commentCount;
    private long activeTime;
    private long createTime;
    /**
     * isTop, isRemind, postType, appLinks and freeVideoUrl are public and may be read or written
     * directly, bypassing the helper methods further down.
     */
    public int isTop;
    private int isGood;
    private int weight;
    private int notice;
    private String voice;
    private int voiceTime;
    private int score;
    private String scoreTxt;
    private int state;
    private int line;
    private long praise;
    private long isPraised;
    private long hit;
    private long scorecount;
    private long scoreUserCount;
    private String address;
    /**
     * These list fields start empty, so the JSON and Parcel paths can append into them and their
     * getters return a list rather than null on a fresh instance.
     */
    private List<String> images = new ArrayList<>();
    private UserBaseInfo user = null;
    private TopicCategory category = null;
    private List<ScoreItem> scorelist = new ArrayList<>();
    private List<RecommendTopic> recommendTopics = new ArrayList<>();
    private List<RemindTopic> remindTopics = new ArrayList<>();
    private int status;
    private int isAuthention;
    private int isRich;
    private String postTopicLocalUrl;
    private int isAppPost;
    private String appVersion;
    private String appSize;
    private String appSystem;
    private String appUrl;
    private String appLogo;
    private int appOrientation;
    private List<String> screenshots = new ArrayList<>();
    private String appIntroduce;
    private String appLanguage;
    private int isGif;
    public int isRemind;
    public int postType;
    public List<RecommendGameInfo> appLinks = new ArrayList<>();
    public String freeVideoUrl;

    /**
     * Replaces title and detail with signParams of their current values, then maps each image
     * entry the same way; the object's state changes, and nothing is returned.
     */
    public void decryptTopicItemWithAES() {
        this.title = HlxRequestSign.getInstance().signParams(this.title);
        this.detail = HlxRequestSign.getInstance().signParams(this.detail);
        if (CollectionUtils.isNotEmptyCollection(this.images)) {
            // The images are put into a new list and swapped in through setImages, so a list
            // obtained earlier from getImages keeps the old entries.
            List<String> imageList = new ArrayList<String>();
            for (String url: this.images) {
                imageList.add(HlxRequestSign.getInstance().signParams(url));
            }
            this.setImages(imageList);
        }
    }

    public TopicItem()
    {

    }

    public TopicItem(long postID, String title, String categoryName)
    {
        this.postID = postID;
        this.title = title;
        this.categoryName = categoryName;
    }

    /**
     * Reads only the keys below; a null object returns at once and leaves every field at its
     * default.
     */
    public TopicItem(JSONObject object) throws JSONException
    {
        if (object == null) {
            return;
        }

        // optLong, optInt and optString return 0 or an empty string for a missing key, so absent
        // numbers read as zero rather than throwing.
        postID = object.optLong("postID");
        tagID = object.optLong("tagID");
        title = object.optString("title");
        detail = object.optString("detail");
        commentCount = object.optLong("commentCount");
        createTime = object.optLong("createTime");
        activeTime = object.optLong("activeTime");
        isGood = object.optInt("isGood");
        weight = object.optInt("weight");
        voice = object.optString("voice");
        freeVideoUrl = object.optString("freeVideoUrl");
        voiceTime = object.optInt("voiceTime");
        score = object.optInt("score");
        scoreTxt = object.optString("scoreTxt", "");
        notice = object.optInt("notice");
        // A missing state defaults to 1, not 0, and a missing address stays null rather than
        // becoming an empty string.
        state = object.optInt("state", 1);
        line = object.optInt("line", 0);
        address = object.optString("address", null);
        hit = object.optLong("hit", 0);
        praise = object.optLong("praise", 0);
        scoreUserCount = object.optLong("scoreUserCount");
        scorecount = object.optLong("scorecount");
        status = object.optInt("status");

        // A missing images array leaves the list empty; each element is read with optString, so a
        // non-string entry is stored as its string form.
        JSONArray imgs = object.optJSONArray("images");
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); ++i) {
                images.add(imgs.optString(i));
            }
        }

        // isNull is true both for a missing key and for JSON null, so user and category stay null
        // in either case.
        if (!object.isNull("user")) {
            user = new UserBaseInfo(object.optJSONObject("user"));
        }

        if (!object.isNull("category")) {
            category = new TopicCategory(object.optJSONObject("category"));
        }

        // The local array has the same name as the field, so the field is reached through this.
        JSONArray scorelist = object.optJSONArray("scorelist");
        if (scorelist != null) {
            for (int i = 0; i < scorelist.length(); ++i) {
                this.scorelist.add(new ScoreItem(scorelist.optJSONObject(i)));
            }
        }

        // Each recommended and remind topic is built from its element's JSONObject, preserving
        // array order.
        JSONArray recommendTopics = object.optJSONArray("recommendTopics");
        if (recommendTopics != null) {
            for (int i = 0; i < recommendTopics.length(); ++i) {
                this.recommendTopics.add(new RecommendTopic(recommendTopics.optJSONObject(i)));
            }
        }


        JSONArray remindTopics = object.optJSONArray("remindTopics");
        if (remindTopics != null) {
            for (int i = 0; i < remindTopics.length(); ++i) {
                this.remindTopics.add(new RemindTopic(remindTopics.optJSONObject(i)));
            }
        }


        // categoryName, isPraised, isRich, isGif, the app fields, screenshots, appLinks and
        // postTopicLocalUrl are not read from JSON and keep their defaults unless set later.
        isAuthention = object.optInt("isAuthention");
        this.postType = object.optInt("postType");
        this.isTop = object.optInt("isTop");
        this.isRemind = object.optInt("isRemind");
    }

    public long getPostID()
    {
        return postID;
    }

    public void setPostID(long postID)
    {
        this.postID = postID;
    }

    public long getTagID()
    {
        return tagID;
    }

    public void setTagID(long tagID)
    {
        this.tagID = tagID;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCommentCount()
    {
        return commentCount;
    }

    public void setCommentCount(long commentCount)
    {
        this.commentCount = commentCount;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    /**
     * 是否为新帖: 创建时间距今不足12小时
     */
    public boolean isNew()
    {
        // Treats createTime as epoch milliseconds: 12 hours is 43,200,000 ms, so a post created 10
        // hours ago (36,000,000 ms) is new. A createTime of 0 gives false, and a future time gives
        // a negative difference, so it counts as new.
        return System.currentTimeMillis() - createTime < 12 * 60 * 60 * 1000;
    }

    public boolean isHot()
    {
        // Strictly greater than 200: 200 comments is not hot, 201 is.
        return commentCount > 200;
    }

    public boolean isGood()
    {
        // Only the exact value 1 counts as true; 0, 2 or any other value gives false.
        return isGood == 1;
    }

    public boolean isWeight()
    {
        return weight == 1;
    }

    public boolean isNotice()
    {
        return notice == 1;
    }

    public void setNotice(boolean notice) {
        // Stores true as 1 and false as 0, matching the check in isNotice.
        this.notice = notice ? 1 : 0;
    }

    public String getVoice()
    {
        return voice;
    }

    public void setVoice(String voice)
    {
        this.voice = voice;
    }

    public int getVoiceTime()
    {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime)
    {
        this.voiceTime = voiceTime;
    }

    public UserBaseInfo getUserInfo()
    {
        return user;
    }

    public void setUserInfo(UserBaseInfo userInfo)
    {
        this.user = userInfo;
    }

    public List<String> getImages()
    {
        return images;
    }

    /**
     * Stores the given list as it is, so later changes the caller makes to that list show up here.
     */
    public void setImages(List<String> imgs) {
        this.images = imgs;
    }

    public int getScore() {return score;}

    public long getScoreCount() {return scorecount;}

    public List<ScoreItem> getScoreList() {
        return scorelist;
    }

    public void setScore(int score) {this.score = score;}

    public String getScoreTxt() {return scoreTxt;}

    public void setScoreTxt(String scoreTxt) {this.scoreTxt = scoreTxt;}

    public int getState() {return state;}

    public void setState(int state) {this.state = state;}

    public int getLine() {return line;}

    public void setLine(int line) {this.line = line;}

    public String getAddress() {return address;}

    public void setAddress(String address) {this.address = address;}

    public long getHit() {return hit;}

    public void setHit(long hit) {this.hit = hit;}

    public long getPraise() {return praise;}

    public void setPraise(long praise) {this.praise = praise;}

    public long getIsPraised() {return isPraised;}

    public void setIsPraised(long isPraised) {this.isPraised = isPraised;}

    public long getActiveTime() {return activeTime;}

    public void setActiveTime(long activeTime) {this.activeTime = activeTime;}

    public long getScoreUserCount() {return scoreUserCount;}

    /** 是否已认证 */
    public boolean isAuthention()
    {
        return isAuthention == 1;
    }

    public void setAuthentication(boolean isAuth)
    {
        isAuthention = isAuth ? 1 : 0;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Returns the raw flag value; isRich below is the boolean view of the same field.
     */
    public int getRich()
    {
        return isRich;
    }

    public boolean isRich() {
        return 1 == isRich;
    }

    public void setPostTopicLocalUrl(String url) {
        postTopicLocalUrl = url;
    }

    public String getPostTopicLocalUrl() {
        return postTopicLocalUrl;
    }

    public TopicCategory getCategory() {
        return category;
    }

    public void setCategory(TopicCategory category) {
        this.category = category;
    }

    public int getAppPost() {
        return isAppPost;
    }

    public void setAppPost(int isApp)
    {
        isAppPost = isApp;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String size) {
        appSize = size;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public void setAppSystem(String system) {
        appSystem = system;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }


    public int getAppOrientation() {
        return appOrientation;
    }

    public void setAppOrientation(int orientation)
    {
        appOrientation = orientation;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    public String getAppIntroduce() {
        return appIntroduce;
    }

    public void setAppIntroduce(String appIntroduce)
    {
        this.appIntroduce = appIntroduce;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String language) {
        appLanguage = language;
    }

    public boolean isGif() {
        return 1 == isGif;
    }

    public List<RecommendTopic> getRecommendTopics() {return recommendTopics;}

    public void setRecommendTopics(List<RecommendTopic> recommendTopics) {this.recommendTopics = recommendTopics;}


    public List<RemindTopic> getRemindTopics()
    {
        return remindTopics;
    }

    public void setRemindTopics(List<RemindTopic> remindTopics)
    {
        this.remindTopics = remindTopics;
    }

    /** 判断帖子是否置顶 */
    public boolean isPostTop() {return isTop == 1;}

    /** 设置置顶帖子状态 */
    public void setPostTopStatus(boolean isTop) {this.isTop = isTop ? 1: 0;}

    /** 判断帖子是否在提醒列表中显示 */
    public boolean isRemindListShow() {return isRemind == 1;}



    /**
     * Restores instances from a Parcel
     */
    public static final Parcelable.Creator<TopicItem> CREATOR = new Parcelable.Creator<TopicItem>()
    {
        // Android looks up this CREATOR field by name when unparcelling, so it must stay public,
        // static and named CREATOR.
        @Override
        public TopicItem createFromParcel(Parcel source)
        {
            return new TopicItem(source);
        }

        @Override
        public TopicItem[] newArray(int size)
        {
            return new TopicItem[size];
        }
    };

    /**
     * Every read here must match a write in writeToParcel at the same position and with the same
     * type. Adding, removing or reordering a field on only one side shifts every later value and
     * corrupts the rest of the object.
     */
    protected TopicItem(Parcel in)
    {
        postID = in.readLong();
        tagID = in.readLong();
        title = in.readString();
        detail = in.readString();
        categoryName = in.readString();
        commentCount = in.readLong();
        isGood = in.readInt();
        weight = in.readInt();
        notice = in.readInt();
        createTime = in.readLong();
        activeTime = in.readLong();
        voice = in.readString();
        freeVideoUrl = in.readString();
        voiceTime = in.readInt();
        score = in.readInt();
        scoreTxt = in.readString();
        state = in.readInt();
        line = in.readInt();
        address = in.readString();
        hit = in.readLong();
        praise = in.readLong();
        isPraised = in.readLong();
        scoreUserCount = in.readLong();
        scorecount = in.readLong();
        // readStringList appends into the existing empty images list; screenshots, by contrast, is
        // replaced by a newly created list.
        in.readStringList(images);
        // The class loader lets the nested Parcelable types be found when unparcelling; user and
        // category come back null if they were written as null.
        user = in.readParcelable(UserBaseInfo.class.getClassLoader());
        category = in.readParcelable(TopicCategory.class.getClassLoader());
        // readList appends into the existing empty list, with elements loaded through the given
        // class loader.
        in.readList(scorelist, ScoreItem.class.getClassLoader());
        status = in.readInt();
        isAuthention = in.readInt();
        isRich = in.readInt();
        postTopicLocalUrl = in.readString();
        isAppPost = in.readInt();
        appVersion = in.readString();
        appSize = in.readString();
        appSystem = in.readString();
        appUrl = in.readString();
        appLogo = in.readString();
        appOrientation = in.readInt();
        screenshots = in.createStringArrayList();
        appIntroduce = in.readString();
        appLanguage = in.readString();
        isGif = in.readInt();
        in.readList(recommendTopics, RecommendTopic.class.getClassLoader());
        in.readList(remindTopics, RemindTopic.class.getClassLoader());
        postType = in.readInt();
        in.readList(appLinks, RecommendGameInfo.class.getClassLoader());
        isTop = in.readInt();
        isRemind = in.readInt();
    }

    /**
     * Writes the fields in the fixed order that the Parcel constructor reads them; a new field
     * must be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(postID);
        dest.writeLong(tagID);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(categoryName);
        dest.writeLong(commentCount);
        dest.writeInt(isGood);
        dest.writeInt(weight);
        dest.writeInt(notice);
        dest.writeLong(createTime);
        dest.writeLong(activeTime);
        dest.writeString(voice);
        dest.writeString(freeVideoUrl);
        dest.writeInt(voiceTime);
        dest.writeInt(score);
        dest.writeString(scoreTxt);
        dest.writeInt(state);
        dest.writeInt(line);
        dest.writeString(address);
        dest.writeLong(hit);
        dest.writeLong(praise);
        dest.writeLong(isPraised);
        dest.writeLong(scoreUserCount);
        dest.writeLong(scorecount);
        dest.writeStringList(images);
        // A null user or category is written as a null marker, so it reads back as null.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(category, flags);
        dest.writeList(scorelist);
        dest.writeInt(status);
        dest.writeInt(isAuthention);
        dest.writeInt(isRich);
        dest.writeString(postTopicLocalUrl);
        dest.writeInt(isAppPost);
        dest.writeString(appVersion);
        dest.writeString(appSize);
        dest.writeString(appSystem);
        dest.writeString(appUrl);
        dest.writeString(appLogo);
        dest.writeInt(appOrientation);
        dest.writeStringList(screenshots);
        dest.writeString(appIntroduce);
        dest.writeString(appLanguage);
        dest.writeInt(isGif);
        dest.writeList(recommendTopics);
        dest.writeList(remindTopics);
        dest.writeInt(postType);
        dest.writeList(appLinks);
        dest.writeInt(isTop);
        dest.writeInt(isRemind);
    }

    /**
     * Returns 0 because the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
}

package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.TopicCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved draft of a post, as the draft editor loads and saves it. postType tells a plain post from an app post (1 and 4), whose fields start with app.
 */
public class PostDraftDetailInfo implements Parcelable {
    public long postID;
    public long categoryID;
    public long tagID;
    public int postType;
    public String title;
    public String detail;
    public String voice;
    public List<String> images = new ArrayList<>();
    public List<UserBaseInfo> remindUsers = new ArrayList<>();
    public List<RemindTopic> remindTopics = new ArrayList<>();
    public List<RecommendTopic> recommendTopics = new ArrayList<>();
    public List<RecommendGameInfo> appLinks = new ArrayList<>();
    public TopicCategory category;
    public String appVersion;
    public String appSize;
    public String appSystem;
    public String appUrl;
    public String appLogo;
    public String appIntroduce;
    public String appLanguage;
    public int appOrientation;
    public List<String> appScreenshots = new ArrayList<>();

    public PostDraftDetailInfo() {
    }

    public long getCategoryID() {
        return categoryID;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getVoice() {
        return voice;
    }

    public List<String> getImages() {
        return images;
    }

    public List<UserBaseInfo> getRemindUsers() {
        return remindUsers;
    }

    public List<RemindTopic> getRemindTopics() {
        return remindTopics;
    }

    public List<RecommendTopic> getRecommendTopics() {
        return recommendTopics;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppSystem() {
        return appSystem;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppIntroduce() {
        return appIntroduce;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public int getAppOrientation() {
        return appOrientation;
    }

    public List<String> getAppScreenshots() {
        return appScreenshots;
    }

    public void setTagID(long tagID) {
        this.tagID = tagID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setRemindUsers(List<UserBaseInfo> remindUsers) {
        this.remindUsers = remindUsers;
    }

    public void setRemindTopics(List<RemindTopic> remindTopics) {
        this.remindTopics = remindTopics;
    }

    public void setRecommendTopics(List<RecommendTopic> recommendTopics) {
        this.recommendTopics = recommendTopics;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppSystem(String appSystem) {
        this.appSystem = appSystem;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppIntroduce(String appIntroduce) {
        this.appIntroduce = appIntroduce;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppScreenshots(List<String> appScreenshots) {
        this.appScreenshots = appScreenshots;
    }

    protected PostDraftDetailInfo(Parcel in) {
        postID = in.readLong();
        categoryID = in.readLong();
        tagID = in.readLong();
        postType = in.readInt();
        title = in.readString();
        detail = in.readString();
        voice = in.readString();
        images = in.createStringArrayList();
        remindUsers = in.createTypedArrayList(UserBaseInfo.CREATOR);
        remindTopics = in.createTypedArrayList(RemindTopic.CREATOR);
        recommendTopics = in.createTypedArrayList(RecommendTopic.CREATOR);
        appLinks = in.createTypedArrayList(RecommendGameInfo.CREATOR);
        category = in.readParcelable(TopicCategory.class.getClassLoader());
        appVersion = in.readString();
        appSize = in.readString();
        appSystem = in.readString();
        appUrl = in.readString();
        appLogo = in.readString();
        appIntroduce = in.readString();
        appLanguage = in.readString();
        appOrientation = in.readInt();
        appScreenshots = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(postID);
        dest.writeLong(categoryID);
        dest.writeLong(tagID);
        dest.writeInt(postType);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(voice);
        dest.writeStringList(images);
        dest.writeTypedList(remindUsers);
        dest.writeTypedList(remindTopics);
        dest.writeTypedList(recommendTopics);
        dest.writeTypedList(appLinks);
        dest.writeParcelable(category, flags);
        dest.writeString(appVersion);
        dest.writeString(appSize);
        dest.writeString(appSystem);
        dest.writeString(appUrl);
        dest.writeString(appLogo);
        dest.writeString(appIntroduce);
        dest.writeString(appLanguage);
        dest.writeInt(appOrientation);
        dest.writeStringList(appScreenshots);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostDraftDetailInfo> CREATOR = new Creator<PostDraftDetailInfo>() {
        @Override
        public PostDraftDetailInfo createFromParcel(Parcel source) {
            return new PostDraftDetailInfo(source);
        }

        @Override
        public PostDraftDetailInfo[] newArray(int size) {
            return new PostDraftDetailInfo[size];
        }
    };
}

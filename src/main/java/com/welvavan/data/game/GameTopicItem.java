/*
 * Holds one topic's id, title, description and logo, filled either from a JSON object or from a
 * Parcel. It writes those fields back to a Parcel in the same order, so the object can pass
 * between Android components. CREATOR sends parcel reads to the private Parcel constructor.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gameinfo里面话题的数据
 */
public class GameTopicItem implements Parcelable{

    private long topicID;
    private String topicTitle;
    private String topicDesc;
    private String topicLogo;

    /**
     * A null json leaves every field at its default: id 0 and the three strings null. Missing keys
     * fall back to the optLong and optString defaults, so an absent "topicid" gives 0 and an
     * absent string key gives an empty string rather than null.
     */
    public GameTopicItem(JSONObject json) throws JSONException{
        if (json == null){
            return;
        }
        this.topicID = json.optLong("topicid");
        this.topicTitle = json.optString("topictitle");
        this.topicDesc = json.optString("topicdesc");
        this.topicLogo = json.optString("topiclogo");
    }

    /**
     * Reads a long and then title, description and logo, the same order writeToParcel writes them.
     * Changing the order on one side without the other shifts every later field.
     */
    private GameTopicItem(Parcel in) {
        topicID = in.readLong();
        topicTitle = in.readString();
        topicDesc = in.readString();
        topicLogo = in.readString();
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public long getTopicID() {
        return topicID;
    }

    public String getTopicLogo() {
        return topicLogo;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public void setTopicID(long topicID) {
        this.topicID = topicID;
    }

    public void setTopicLogo(String topicLogo) {
        this.topicLogo = topicLogo;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.topicID);
        dest.writeString(this.topicTitle);
        dest.writeString(this.topicDesc);
        dest.writeString(this.topicLogo);
    }

    public static final Creator<GameTopicItem> CREATOR = new Creator<GameTopicItem>() {

        @Override
        public GameTopicItem createFromParcel(Parcel source) {
            return new GameTopicItem(source);
        }

        @Override
        public GameTopicItem[] newArray(int size) {
            return new GameTopicItem[size];
        }
    };
}

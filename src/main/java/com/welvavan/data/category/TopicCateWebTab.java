/*
 * Holds one web tab of a category page, a name, an icon URL and a link URL, filled either from a
 * JSON object or from a Parcel. It implements both Parcelable and Serializable, so it can travel
 * in an Intent or Bundle either way. The JSON constructor, readFromParcel and the Parcel
 * constructor all fill the same three fields, and the Parcel paths read them in the same order
 * that writeToParcel writes them.
 */
package com.welvavan.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类页面的网页 TAB 项
 */
public class TopicCateWebTab implements Parcelable, Serializable {

    public String name;

    public String iconUrl;

    public String linkUrl;

    /**
     * A null object leaves all three fields null; a present object gives each missing key as the
     * empty string, because optString returns "" rather than null.
     */
    public TopicCateWebTab(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        this.name = jsonObject.optString("name");
        this.iconUrl = jsonObject.optString("iconUrl");
        this.linkUrl = jsonObject.optString("linkUrl");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills this existing instance from the parcel's current position, in the same name,
     * iconUrl, linkUrl order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.iconUrl = source.readString();
        this.linkUrl = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.iconUrl);
        dest.writeString(this.linkUrl);
    }

    public TopicCateWebTab() {
    }

    protected TopicCateWebTab(Parcel in) {
        this.name = in.readString();
        this.iconUrl = in.readString();
        this.linkUrl = in.readString();
    }

    public static final Creator<TopicCateWebTab> CREATOR = new Creator<TopicCateWebTab>() {
        @Override
        public TopicCateWebTab createFromParcel(Parcel source) {
            return new TopicCateWebTab(source);
        }

        @Override
        public TopicCateWebTab[] newArray(int size) {
            return new TopicCateWebTab[size];
        }
    };
}

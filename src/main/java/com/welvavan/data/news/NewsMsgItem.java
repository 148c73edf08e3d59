/*
 * Holds a news id and a title, filled from a JSON object, a Parcel, or setters after the empty
 * constructor. The Parcel form writes the id and then the title, and reads them back in that
 * order.
 */
package com.welvavan.data.news;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsMsgItem implements Parcelable {
    private long newsID;
    private String title;

    public long getNewsID() {
        return newsID;
    }

    public String getTitle() {
        return title;
    }

    public void setNewsID(long newsID) {
        this.newsID = newsID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NewsMsgItem(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.newsID);
        dest.writeString(this.title);
    }

    /**
     * optLong and optString do not throw for missing keys. An absent newsID becomes 0 and an
     * absent title becomes an empty string, so these two calls never raise the declared
     * JSONException.
     */
    public NewsMsgItem(JSONObject obj) throws JSONException {
        newsID = obj.optLong("newsID");
        title = obj.optString("title");
    }

    protected NewsMsgItem(Parcel in) {
        this.newsID = in.readLong();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<NewsMsgItem> CREATOR = new Parcelable.Creator<NewsMsgItem>() {
        @Override
        public NewsMsgItem createFromParcel(Parcel source) {
            return new NewsMsgItem(source);
        }

        @Override
        public NewsMsgItem[] newArray(int size) {
            return new NewsMsgItem[size];
        }
    };
}

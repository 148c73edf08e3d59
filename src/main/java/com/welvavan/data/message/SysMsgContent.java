package com.welvavan.data.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The body of a system message: text, pictures, the user it is about and, for bookings, the booked game.
 */
public class SysMsgContent implements Parcelable {
    public String text;
    public List<String> images = new ArrayList<>();
    public UserBaseInfo user;
    public BookInfo bookInfo;

    public SysMsgContent() {
    }

    public SysMsgContent(JSONObject json) {
        if (json == null) {
            return;
        }
        text = json.optString("text");
        JSONArray imagesArray = json.optJSONArray("images");
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                images.add(imagesArray.optString(i));
            }
        }
        if (!json.isNull("user")) {
            user = new UserBaseInfo(json.optJSONObject("user"));
        }
        JSONObject bookJson = json.optJSONObject("bookInfo");
        if (bookJson != null) {
            bookInfo = new BookInfo();
            bookInfo.appId = bookJson.optInt("appId");
        }
    }

    public String getText() {
        return text;
    }

    public List<String> getImages() {
        return images;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public UserBaseInfo getUserInfo() {
        return user;
    }

    protected SysMsgContent(Parcel in) {
        text = in.readString();
        images = in.createStringArrayList();
        user = in.readParcelable(UserBaseInfo.class.getClassLoader());
        bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeStringList(images);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(bookInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysMsgContent> CREATOR = new Creator<SysMsgContent>() {
        @Override
        public SysMsgContent createFromParcel(Parcel source) {
            return new SysMsgContent(source);
        }

        @Override
        public SysMsgContent[] newArray(int size) {
            return new SysMsgContent[size];
        }
    };
}

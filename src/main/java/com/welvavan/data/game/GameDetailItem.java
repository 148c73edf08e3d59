/*
 * Holds the full detail record for one game: text fields, flags, numeric settings, and four lists
 * for tags, images, download entries and similar games. The JSON constructor takes the detail
 * object plus a separate array of similar games, and derives the tag list by splitting the tag
 * string. The whole record crosses a Parcel in a fixed field order, lists last, which the private
 * Parcel constructor repeats exactly.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailItem implements Parcelable {

    private long appID;
    private String appTitle;
    private String appDesc;
    private String appSize;
    private String appLogo;
    private String appTags;
    private String appLanguage;
    private String appVersion;
    private String appCrackDesc;
    private String categoryName;
    private String appAuthorization;
    private String shareUrl;
    private String appPackName;
    private boolean shareFlag;
    private boolean loginFlag;
    private String system;
    private String userName;
    private int verCode;
    private int sd;
    private int biz;

    /**
     * Read from the extract360 key with an empty-string default; along with biz, it is one of the
     * only two fields that have a setter.
     */
    private String extract360;

    /**
     * Stays empty unless apptags holds text, in which case it is replaced by the comma-split
     * pieces.
     */
    private List<String> tagList = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    /**
     * Filled from the appdownul array with one GameDownUrl per index.
     */
    private List<GameDownUrl> downUrlList = new ArrayList<>();
    private List<GameSimilar> similarList = new ArrayList<>();

    public String getAppAuthorization() {
        return appAuthorization;
    }

    public String getAppCrackDesc() {
        return appCrackDesc;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public long getAppID() {
        return appID;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppPackName() {
        return appPackName;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppTags() {
        return appTags;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getBiz() {
        return biz;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<GameDownUrl> getDownUrlList() {
        return downUrlList;
    }

    public String getExtract360() {
        return extract360;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public int getSd() {
        return sd;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<GameSimilar> getSimilarList() {
        return similarList;
    }

    public String getSystem() {
        return system;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getUserName() {
        return userName;
    }

    public int getVerCode() {
        return verCode;
    }

    public boolean isLoginFlag() {
        return loginFlag;
    }

    public boolean isShareFlag() {
        return shareFlag;
    }

    public void setBiz(int biz) {
        this.biz = biz;
    }

    public void setExtract360(String extract360) {
        this.extract360 = extract360;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.appID);
        dest.writeString(this.appTitle);
        dest.writeString(this.appDesc);
        dest.writeString(this.appSize);
        dest.writeString(this.appLogo);
        dest.writeString(this.appTags);
        dest.writeString(this.appLanguage);
        dest.writeString(this.appVersion);
        dest.writeString(this.appCrackDesc);
        dest.writeString(this.categoryName);
        dest.writeString(this.appAuthorization);
        dest.writeString(this.shareUrl);
        dest.writeString(this.appPackName);
        dest.writeInt(this.shareFlag ? 1 : 0);
        dest.writeInt(this.loginFlag ? 1 : 0);
        dest.writeString(this.system);
        dest.writeString(this.userName);
        dest.writeInt(this.verCode);
        dest.writeInt(this.sd);
        dest.writeInt(this.biz);
        dest.writeString(this.extract360);
        dest.writeStringList(this.tagList);
        dest.writeStringList(this.imageList);
        // writeList writes each element through the Parcel's generic value writer, so reading back
        // needs the element class loaders passed in the Parcel constructor.
        dest.writeList(this.downUrlList);
        dest.writeList(this.similarList);
    }

    /**
     * A null detail object returns at once, leaving every list empty and ignoring similarArray as
     * well.
     */
    public GameDetailItem(JSONObject obj, JSONArray similarArray) throws JSONException {

        if (obj == null) {
            return;
        }

        appID = obj.optLong("appid");
        appTitle = obj.optString("apptitle");
        appDesc = obj.optString("appdesc");
        appSize = obj.optString("appsize");
        appLogo = obj.optString("applogo");
        this.appTags = obj.optString("apptags");
        appLanguage = obj.optString("applanguage");
        appVersion = obj.optString("appversion");
        appAuthorization = obj.optString("appauthorization");
        categoryName = obj.optString("categoryname");
        appCrackDesc = obj.optString("appcrackdesc");
        shareUrl = obj.optString("shareurl");
        // Keys from packname onward carry explicit defaults: empty strings, false flags, -1 for
        // versionCode and 0 for storagePath and businessType.
        appPackName = obj.optString("packname", "");
        shareFlag = obj.optBoolean("share", false);
        loginFlag = obj.optBoolean("needlogin", false);
        system = obj.optString("system", "");
        userName = obj.optString("username", "");
        verCode = obj.optInt("versionCode", -1);
        sd = obj.optInt("storagePath", 0);
        biz = obj.optInt("businessType", 0);
        extract360 = obj.optString("extract360", "");

        // Example: apptags "a,b" gives the list [a, b]. Arrays.asList returns a fixed-size list,
        // so tagList cannot grow or shrink after this.
        if (this.appTags != null && !this.appTags.equals("")) {
            tagList = Arrays.asList(this.appTags.split(","));
        }

        JSONArray imageReSourceArray = obj.optJSONArray("imageresource");
        if (imageReSourceArray != null) {
            for (int i = 0; i < imageReSourceArray.length(); i++) {
                // Each index adds exactly one string, so the list length equals the array length.
                imageList.add(imageReSourceArray.optString(i));
            }
        }

        JSONArray downUrlArray = obj.optJSONArray("appdownul");
        if (downUrlArray != null) {
            for (int i = 0; i < downUrlArray.length(); i++) {
                downUrlList.add(new GameDownUrl(downUrlArray.optJSONObject(i)));
            }
        }

        if (similarArray != null) {
            for (int i = 0; i < similarArray.length(); i++) {
                // A non-object entry reaches GameSimilar as null, and that constructor turns it
                // into an item with default fields.
                similarList.add(new GameSimilar(similarArray.optJSONObject(i)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private GameDetailItem(Parcel in) {
        this.appID = in.readLong();
        this.appTitle = in.readString();
        this.appDesc = in.readString();
        this.appSize = in.readString();
        this.appLogo = in.readString();
        this.appTags = in.readString();
        this.appLanguage = in.readString();
        this.appVersion = in.readString();
        this.appCrackDesc = in.readString();
        this.categoryName = in.readString();
        this.appAuthorization = in.readString();
        this.shareUrl = in.readString();
        this.appPackName = in.readString();
        // Any nonzero int reads as true, matching the 1 written for true.
        this.shareFlag = in.readInt() == 0 ? false : true;
        this.loginFlag = in.readInt() == 0 ? false : true;
        this.system = in.readString();
        this.userName = in.readString();
        this.verCode = in.readInt();
        this.sd = in.readInt();
        this.biz = in.readInt();
        this.extract360 = in.readString();
        // readStringList fills the lists already created by the field initializers rather than
        // replacing them; those initializers run before this constructor body.
        in.readStringList(this.tagList);
        in.readStringList(this.imageList);
        // These two lists are replaced by new ArrayLists read from the Parcel, using the element
        // classes' loaders to recreate the entries.
        this.downUrlList = in.readArrayList(GameDownUrl.class.getClassLoader());
        this.similarList = in.readArrayList(GameSimilar.class.getClassLoader());
    }

    public static final Creator<GameDetailItem> CREATOR = new Creator<GameDetailItem>() {
        @Override
        public GameDetailItem createFromParcel(Parcel source) {
            return new GameDetailItem(source);
        }

        @Override
        public GameDetailItem[] newArray(int size) {
            return new GameDetailItem[size];
        }
    };
}

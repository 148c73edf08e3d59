/*
 * Describes one game entry, built in one of three ways: from an id, title, logo and package name;
 * from a JSON object with a fallback for each key; or from a Parcel written by writeToParcel. Each
 * constructor creates downUrlList non-null, and the JSON and Parcel paths fill it. tagList is
 * split from the comma-separated appTags string and may stay null. writeToParcel and the private
 * Parcel constructor must keep the same field order.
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

public class GameItem implements Parcelable {

    private long appID;
    private String appTitle;
    private String appCrackDesc;
    private String appSize;
    private String appLogo;
    private String appTags;
    private String appLanguage;
    private String appVersion;

    private int appType;
    private int openType;
    private String packName;
    
    private String appDesc;
    private String shareUrl;
    private boolean shareFlag; // 分享按钮是否显示
    private boolean loginFlag; // 是否需要登录
    
    private String categoryname; // 分类
    
    private List<String> tagList;
    private List<GameDownUrl> downUrlList;
    
    private int verCode;
    private int sd;
    private int biz;
    private String extract360;
    
    /**
     * Minimal form that sets only id, title, logo and package name. tagList stays null, numbers
     * stay 0, the other strings stay null and downUrlList starts empty.
     */
    public GameItem(long appID, String title, String logo, String packName) {
        downUrlList = new ArrayList<GameDownUrl>();
        this.appID = appID;
        this.appTitle = title;
        this.appLogo = logo;
        this.packName = packName;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. The list is created first
     * because readList appends into an existing list.
     */
    private GameItem(Parcel in) {
        downUrlList = new ArrayList<GameDownUrl>();
        this.appID = in.readLong();
        this.appTitle = in.readString();
        this.appCrackDesc = in.readString();
        this.appSize = in.readString();
        this.appLogo = in.readString();
        this.appTags = in.readString();
        this.appLanguage = in.readString();
        this.appVersion = in.readString();
        this.appType = in.readInt();
        this.openType = in.readInt();
        this.packName = in.readString();
        this.appDesc = in.readString();
        this.shareUrl = in.readString();
        // Any nonzero int reads back as true, which matches the 1 or 0 written out.
        this.shareFlag = in.readInt() == 0 ? false : true;
        this.loginFlag = in.readInt() == 0 ? false: true;
        this.categoryname = in.readString();
        this.verCode = in.readInt();
        this.sd = in.readInt();
        this.biz = in.readInt();
        this.extract360 = in.readString();
        // createStringArrayList returns null when a null tagList was written, so a null list
        // survives the round trip.
        this.tagList = in.createStringArrayList();
        in.readList(downUrlList, GameDownUrl.class.getClassLoader());
    }
    
    /**
     * A null json gives an object whose only non-default field is the empty downUrlList. For
     * missing keys, optString yields an empty string unless a fallback is named, appType falls
     * back to 2, verCode to -1, sd and biz to 0, and both flags to false.
     */
    public GameItem(JSONObject json) throws JSONException {
        downUrlList = new ArrayList<GameDownUrl>();
        if (json != null) {
            appID = json.optLong("appid");
            appTitle = json.optString("apptitle");
            appCrackDesc = json.optString("appcrackdesc");
            appSize = json.optString("appsize");
            appLogo = json.optString("applogo");
            appTags = json.optString("apptags");
            appLanguage = json.optString("applanguage");
            appVersion = json.optString("appversion");
            appType = json.optInt("apptype", 2);
            openType = json.optInt("opentype");
            packName = json.optString("packname", "");
            appDesc = json.optString("appdesc");
            shareUrl = json.optString("shareurl");
            shareFlag = json.optBoolean("share", false);
            loginFlag = json.optBoolean("needlogin", false);
            categoryname = json.optString("categoryname", "默认");
            // optString turns an explicit JSON null into the text "null", so {"categoryname":
            // null} would otherwise be shown as "null". Both that text and a null reference are
            // replaced with the default category.
            if (null == categoryname || categoryname.equals("null")) {
                categoryname = "默认";
            }
            verCode = json.optInt("versionCode", -1);
            sd = json.optInt("storagePath", 0);
            biz = json.optInt("businessType", 0);
            extract360 = json.optString("extract360", ""); // 360的特殊处理

            // Only a non-empty tag string is split; otherwise tagList stays null. For "rpg,act"
            // the result is [rpg, act]; spaces are not trimmed and split drops trailing empty
            // parts. Arrays.asList returns a fixed-size list, so adding to or removing from
            // getTagList throws UnsupportedOperationException.
            if (appTags != null && !appTags.equals("")) {
                String[] tagsString = appTags.split(",");
                tagList = Arrays.asList(tagsString);
            }
            
            // Each array slot becomes one GameDownUrl, in array order. optJSONObject gives null
            // for a slot that is not an object, and that null is passed to the GameDownUrl
            // constructor.
            JSONArray downUrlArray = json.optJSONArray("appdownul");
            if (downUrlArray != null) {
                for (int i = 0; i < downUrlArray.length(); i++) {
                    downUrlList.add(new GameDownUrl(downUrlArray.optJSONObject(i)));
                }
            }
        }
    }

    public long getAppID() {
        return appID;
    }

    public void setAppID(long appID) {
        this.appID = appID;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppCrackDesc() {
        return appCrackDesc;
    }

    public void setAppCrackDesc(String appCrackDesc) {
        this.appCrackDesc = appCrackDesc;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppTags() {
        return appTags;
    }

    public void setAppTags(String appTags) {
        this.appTags = appTags;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Returns the stored list itself, which is null when no tags were given.
     */
    public List<String> getTagList() {
        return tagList;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public List<GameDownUrl> getDownUrlList() {
        return downUrlList;
    }

    public void setDownUrlList(List<GameDownUrl> downUrlList) {
        this.downUrlList = downUrlList;
    }

    public boolean isShareFlag() {
        return shareFlag;
    }

    public boolean isLoginFlag() {
        return loginFlag;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public int getVerCode() {
        return verCode;
    }

    public int getSd() {
        return sd;
    }
    
    public int getBiz() {
        return biz;
    }

    public String getExtract360() {
        return extract360;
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
        // This order defines the parcel layout that the private constructor reads back. Changing
        // one side without the other misassigns every later field.
        dest.writeLong(appID);
        dest.writeString(appTitle);
        dest.writeString(appCrackDesc);
        dest.writeString(appSize);
        dest.writeString(appLogo);
        dest.writeString(appTags);
        dest.writeString(appLanguage);
        dest.writeString(appVersion);
        dest.writeInt(appType);
        dest.writeInt(openType);
        dest.writeString(packName);
        dest.writeString(appDesc);
        dest.writeString(shareUrl);
        dest.writeInt(shareFlag ? 1 : 0);
        dest.writeInt(loginFlag ? 1 : 0);
        dest.writeString(categoryname);
        dest.writeInt(verCode);
        dest.writeInt(sd);
        dest.writeInt(biz);
        dest.writeString(extract360);
        dest.writeStringList(tagList);
        // Elements must be types Parcel can write, and they are read back with GameDownUrl's class
        // loader.
        dest.writeList(downUrlList);
    }

    /**
     * The framework uses this CREATOR to rebuild instances through the private Parcel constructor
     * and to allocate typed arrays.
     */
    public static final Parcelable.Creator<GameItem> CREATOR = new Parcelable.Creator<GameItem> () {
        @Override
        public GameItem createFromParcel(Parcel in) {
            return new GameItem(in);
        }

        @Override
        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };
}

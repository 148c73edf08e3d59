/*
 * Describes one mini-game as the lists show it: identifiers, display name, icon URL, a category
 * pair, and the user name, path and extra data used to launch it. getDisplayCategoryName builds
 * the category label shown in list rows. The Parcel methods copy all nine string fields in one
 * fixed order that the writer and both readers share.
 */
package com.welvavan.wechatgame;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.utils.CollectionUtils;

/**
 * @description 小游戏
 */
public class WechatGameEntry implements Parcelable {
    //微信游戏id
    public String appID;
    //对应的推荐id
    public String recommendID;
    //游戏名字
    public String appName;
    //icon
    public String logoSquare;
    //分类
    public String categoryName;
    //子类
    public String subcategoryName;
    //游戏路径用户名
    public String userName;
    //游戏路径
    public String wechatAppPath;
    //扩展数据
    public String extData;


    public WechatGameEntry() {
    }

    //处理类目
    public String getDisplayCategoryName(){
        // If the subcategory is empty, only categoryName is returned. Otherwise both names are
        // joined with one separator character, so category A with subcategory B gives A, the
        // separator, then B.
        if (CollectionUtils.isEmptyString(subcategoryName)){
            return categoryName;
        }
        return categoryName + "\u318d"+subcategoryName;
    }

    /**
     * Reads in the same order writeToParcel writes, with wechatAppPath last after extData.
     * Changing either order would assign every later string to the wrong field.
     */
    public void readFromParcel(Parcel source) {
        this.appID = source.readString();
        this.recommendID = source.readString();
        this.appName = source.readString();
        this.logoSquare = source.readString();
        this.categoryName = source.readString();
        this.subcategoryName = source.readString();
        this.userName = source.readString();
        this.extData = source.readString();
        this.wechatAppPath = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appID);
        dest.writeString(this.recommendID);
        dest.writeString(this.appName);
        dest.writeString(this.logoSquare);
        dest.writeString(this.categoryName);
        dest.writeString(this.subcategoryName);
        dest.writeString(this.userName);
        dest.writeString(this.extData);
        dest.writeString(this.wechatAppPath);
    }

    /**
     * Mirror of readFromParcel, used by CREATOR to build a new instance straight from the Parcel.
     */
    protected WechatGameEntry(Parcel in) {
        this.appID = in.readString();
        this.recommendID = in.readString();
        this.appName = in.readString();
        this.logoSquare = in.readString();
        this.categoryName = in.readString();
        this.subcategoryName = in.readString();
        this.userName = in.readString();
        this.extData = in.readString();
        this.wechatAppPath = in.readString();
    }

    public static final Parcelable.Creator<WechatGameEntry> CREATOR = new Parcelable.Creator<WechatGameEntry>() {
        @Override
        public WechatGameEntry createFromParcel(Parcel source) {
            return new WechatGameEntry(source);
        }

        @Override
        public WechatGameEntry[] newArray(int size) {
            return new WechatGameEntry[size];
        }
    };
}

/*
 * Holds the details of one reservation: the game resource, similar-game entries, a pressed-button
 * colour, booking status, publish date and comment sort order. It moves them across Android
 * Parcels. writeToParcel writes the BaseInfo fields first and then its own fields in a fixed
 * order. The Parcel constructor reads them back in that same order, so any new field must go at
 * the same position in both. Nested GameSimilarInfo entries are flattened with writeTypedList and
 * rebuilt through their own CREATOR.
 */
package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.SubscribeResourceInfo;
import com.welvavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约详细信息
 */
public class SubscribeDetail extends BaseInfo implements Parcelable {
    public SubscribeResourceInfo gameinfo;
    /** 同类游戏推荐列表 */
    public List<GameSimilarInfo> similarList = new ArrayList<GameSimilarInfo>();
    /** 按钮按下背景色 */
    public String backgroundColorPressed;
    /** 预约状态 */
    public int bookStatus;
    /** 发布时间 */
    public String publishDate;
    /** 评论排序方式 */
    public int commentSort;

    /**
     * Starts with an empty list so callers can add entries without a null check. Instances built
     * from a Parcel instead get the list that was read back, which is null if a null list was
     * written.
     */
    public SubscribeDetail() {
        similarList = new ArrayList<GameSimilarInfo>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records the class name, so readParcelable needs SubscribeResourceInfo's
        // class loader to rebuild the object. A null gameinfo reads back as null.
        dest.writeParcelable(this.gameinfo, flags);
        dest.writeTypedList(this.similarList);
        dest.writeString(this.backgroundColorPressed);
        dest.writeInt(this.bookStatus);
        dest.writeString(this.publishDate);
        dest.writeInt(this.commentSort);
    }

    protected SubscribeDetail(Parcel in) {
        super(in);
        this.gameinfo = in.readParcelable(SubscribeResourceInfo.class.getClassLoader());
        this.similarList = in.createTypedArrayList(GameSimilarInfo.CREATOR);
        this.backgroundColorPressed = in.readString();
        this.bookStatus = in.readInt();
        this.publishDate = in.readString();
        this.commentSort = in.readInt();
    }

    public static final Parcelable.Creator<SubscribeDetail> CREATOR = new Parcelable.Creator<SubscribeDetail>() {
        @Override
        public SubscribeDetail createFromParcel(Parcel source) {
            return new SubscribeDetail(source);
        }

        @Override
        public SubscribeDetail[] newArray(int size) {
            return new SubscribeDetail[size];
        }
    };

    /**
     * 同类游戏推荐实体
     */
    public static class GameSimilarInfo implements Parcelable {

        public String appid;
        public String applogo;
        private String apptitle;

        public GameSimilarInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // applogo is written before appid. The Parcel constructor reads in this same order,
            // and swapping only one side would give each field the other's value.
            dest.writeString(this.applogo);
            dest.writeString(this.appid);
            dest.writeString(this.apptitle);
        }

        public GameSimilarInfo(Parcel in) {
            this.applogo = in.readString();
            this.appid = in.readString();
            this.apptitle = in.readString();
        }

        public static final Parcelable.Creator<GameSimilarInfo> CREATOR = new Parcelable.Creator<GameSimilarInfo>() {
            @Override
            public GameSimilarInfo createFromParcel(Parcel source) {
                return new GameSimilarInfo(source);
            }

            @Override
            public GameSimilarInfo[] newArray(int size) {
                return new GameSimilarInfo[size];
            }
        };

        /**
         * Passes the stored title through StringUtils.safeString. setAppTitle stores the raw
         * value, so only this getter applies that step.
         */
        public String getAppTitle() {
            return StringUtils.safeString(apptitle);
        }

        public void setAppTitle(String appTitle) {
            this.apptitle = appTitle;
        }
    }
}

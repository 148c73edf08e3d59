package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 腾讯专区首页总体
 */
public class TenCentZoneRecommendItem implements Parcelable {
    /**
     * These are the known values for flag. Keep them distinct, because the Parcel stores flag only
     * as a bare int.
     */
    public static final int FLAG_HEAD_INFO = 102; // 头部数据
    public static final int FLAG_SPECIAL_INFO = 103; // 特效数据
    public static final int FLAG_CHOSEN_INFO = 201; // 特别精选类型
    public static final int FLAG_GAME_INFO = 202; // 游戏列表类型
    public static final int FLAG_DIGEST_INFO = 260; // 精彩推荐组图类型
    
    public int flag; // 列表项类型标识
    public String title; // 标题
    public ZoneHomeHeadItem headInfo; // 游戏头部信息
    public List<ZoneChosenListItem> chosenInfoList; // 特别精选信息
    public List<TenCentZoneGameItem> gameListInfo; // 游戏列表信息
    public List<TenCentZoneDigestItem> infoList; // 精彩推荐组图列表
    public List<ZoneSpecialItem> specialInfo; // 特效列表

    /**
     * Fields are read in the order writeToParcel writes them: flag, title, headInfo, then
     * chosenInfoList, gameListInfo, infoList and specialInfo. Each list uses its own element CREATOR, so
     * swapping two list lines would decode one element type as another.
     */
    protected TenCentZoneRecommendItem(Parcel in) {
        flag = in.readInt();
        title = in.readString();
        // headInfo may be null. In that case readParcelable returns null.
        headInfo = in.readParcelable(ZoneHomeHeadItem.class.getClassLoader());
        chosenInfoList = in.createTypedArrayList(ZoneChosenListItem.CREATOR);
        gameListInfo = in.createTypedArrayList(TenCentZoneGameItem.CREATOR);
        infoList = in.createTypedArrayList(TenCentZoneDigestItem.CREATOR);
        specialInfo = in.createTypedArrayList(ZoneSpecialItem.CREATOR);
    }

    public static final Parcelable.Creator<TenCentZoneRecommendItem> CREATOR = new Parcelable.Creator<TenCentZoneRecommendItem>() {
        @Override
        public TenCentZoneRecommendItem createFromParcel(Parcel in) {
            return new TenCentZoneRecommendItem(in);
        }

        @Override
        public TenCentZoneRecommendItem[] newArray(int size) {
            return new TenCentZoneRecommendItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(flag);
        dest.writeString(title);
        dest.writeParcelable(headInfo, flags);
        dest.writeTypedList(chosenInfoList);
        dest.writeTypedList(gameListInfo);
        dest.writeTypedList(infoList);
        dest.writeTypedList(specialInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

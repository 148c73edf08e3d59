/*
 * Groups one game's gift list with its tag, GameInfo and tencentId, and moves them through a
 * Parcel: the list first, then the tag, the nested GameInfo and the id. The constructor repeats
 * that order and uses ZoneGiftInfoItem.CREATOR for each gift.
 */
package com.welvavan.tencentgame.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.GameInfo;

import java.util.List;

/**
 * 个人游戏信息
 */
public class ZoneChosenListItem implements Parcelable {
    public List<ZoneGiftInfoItem> giftVO;// 礼包信息列表
    public String tencentTag;// icon标签
    public GameInfo gameInfo;// 葫芦侠应用信息
    public String tencentId;// 腾讯提供应用id

    protected ZoneChosenListItem(Parcel in) {
        // The gift list comes first in the parcel, ahead of the flat fields, so any reordering in
        // writeToParcel must move this read as well.
        giftVO = in.createTypedArrayList(ZoneGiftInfoItem.CREATOR);
        tencentTag = in.readString();
        gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
        tencentId = in.readString();
    }

    public static final Parcelable.Creator<ZoneChosenListItem> CREATOR = new Parcelable.Creator<ZoneChosenListItem>() {
        @Override
        public ZoneChosenListItem createFromParcel(Parcel in) {
            return new ZoneChosenListItem(in);
        }

        @Override
        public ZoneChosenListItem[] newArray(int size) {
            return new ZoneChosenListItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(giftVO);
        dest.writeString(tencentTag);
        dest.writeParcelable(gameInfo, flags);
        dest.writeString(tencentId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

/*
 * Models one entry of a mixed home list. flag holds one of the FLAG_ constants, and the eight
 * payload fields hold the data for the different entry kinds. isDifferentGroup compares two
 * entries by flag. The parcel code writes flag and then all eight payloads, null or not, in one
 * fixed order that the Parcel constructor reads back.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.welvavan.cooperationproducer.data.HomeDSPLabelItem;
import com.welvavan.cooperationproducer.data.HomeZhangXinLabelItem;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.module.GameInfo;
import com.welvavan.tencentgame.data.HomeTenCentItem;
import com.welvavan.wechatgame.HomeWechatGameItem;

public class HomeGameItem implements Parcelable {
    public static final int FLAG_GAME = 0;
    public static final int FLAG_LABEL = 1;
    public static final int FLAG_SUBJECT = 2;
    public static final int FLAG_DIGEST = 3;
    public static final int FLAG_SPLIT = 4;
    public static final int FLAG_TENCENT_ZONE = 5;
    public static final int FLAG_WECHAT_GAME = 6;
    public static final int FLAG_DSP_GAME = 7;
    public static final int FLAG_ZHANGXIN_GAME = 8;

    public int flag;
    public GameInfo game_info;
    public HomeLabelItem label_game;
    public HomeSubjectItem subject;
    public HomeDigestItem boutique;
    public HomeTenCentItem tencent_label;
    public HomeWechatGameItem wxgame_label;
    public HomeDSPLabelItem dsp_label;
    public HomeZhangXinLabelItem zx_label;

    public HomeGameItem() {
    }

    /**
     * Treats FLAG_GAME (0) as one group and every other flag as the other, and item must not be
     * null. Two zeros sum to 0, so the result is false. Otherwise the product is 0 exactly when
     * one flag is 0. For example, flags 0 and 3 give a product of 0 and return true, while 2 and 3
     * give 6 and return false.
     */
    public boolean isDifferentGroup(@NonNull HomeGameItem item) {
        Preconditions.checkNotNull(item);

        if (flag + item.flag == 0) {
            return false;
        } else {
            return flag * item.flag == 0;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flag);
        // writeParcelable writes a null marker for a null field, so payloads that are not set come
        // back as null after reading.
        dest.writeParcelable(this.game_info, flags);
        dest.writeParcelable(this.label_game, flags);
        dest.writeParcelable(this.subject, flags);
        dest.writeParcelable(this.boutique, flags);
        dest.writeParcelable(this.tencent_label, flags);
        dest.writeParcelable(this.wxgame_label, flags);
        dest.writeParcelable(this.dsp_label, flags);
        dest.writeParcelable(this.zx_label, flags);
    }

    /**
     * Each payload is read with its own class's loader so that the Parcel can create that type.
     * The sequence must match writeToParcel exactly, because every value is read positionally.
     */
    protected HomeGameItem(Parcel in) {
        this.flag = in.readInt();
        this.game_info = in.readParcelable(GameInfo.class.getClassLoader());
        this.label_game = in.readParcelable(HomeLabelItem.class.getClassLoader());
        this.subject = in.readParcelable(HomeSubjectItem.class.getClassLoader());
        this.boutique = in.readParcelable(HomeDigestItem.class.getClassLoader());
        this.tencent_label = in.readParcelable(HomeTenCentItem.class.getClassLoader());
        this.wxgame_label = in.readParcelable(HomeWechatGameItem.class.getClassLoader());
        this.dsp_label = in.readParcelable(HomeDSPLabelItem.class.getClassLoader());
        this.zx_label = in.readParcelable(HomeZhangXinLabelItem.class.getClassLoader());
    }

    public static final Creator<HomeGameItem> CREATOR = new Creator<HomeGameItem>() {

        @Override
        public HomeGameItem createFromParcel(Parcel source) {
            return new HomeGameItem(source);
        }

        @Override
        public HomeGameItem[] newArray(int size) {
            return new HomeGameItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}

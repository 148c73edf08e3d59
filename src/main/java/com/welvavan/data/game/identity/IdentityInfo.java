/*
 * Carries a user's real-name verification state: three 0/1 flags for verified, adult and ID bound,
 * plus the real name and ID number strings. writeToParcel puts the three ints first and the two
 * strings after them. The Parcel constructor reads them in the same sequence, so a field added to
 * one must be added at the same position in the other.
 */
package com.welvavan.data.game.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class IdentityInfo extends BaseInfo {

    /**
     * 是否已经认证
     * <p>
     * 0 未认证，1 已认证
     */
    public int isIdentify;

    /**
     * 是否已经成年
     * <p>
     * 0 未成年, 1 成年
     */
    public int isAdult;

    /**
     * 是否已经绑定身份证号
     * <p>
     * 0 未绑定，1 已绑定
     */
    public int isBind;

    /**
     * 真实姓名
     */
    public String userRealName;

    /**
     * 身份证号
     */
    public String idCard;

    public IdentityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isIdentify);
        dest.writeInt(this.isAdult);
        dest.writeInt(this.isBind);
        dest.writeString(this.userRealName);
        dest.writeString(this.idCard);
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; swapping the two readString
     * calls would exchange the name and the ID number.
     */
    protected IdentityInfo(Parcel in) {
        this.isIdentify = in.readInt();
        this.isAdult = in.readInt();
        this.isBind = in.readInt();
        this.userRealName = in.readString();
        this.idCard = in.readString();
    }

    public static final Parcelable.Creator<IdentityInfo> CREATOR = new Parcelable.Creator<IdentityInfo>() {
        @Override
        public IdentityInfo createFromParcel(Parcel source) {
            return new IdentityInfo(source);
        }

        @Override
        public IdentityInfo[] newArray(int size) {
            return new IdentityInfo[size];
        }
    };
}

/*
 * Describes one gift package offered for points, with its name, cost, texts, logo and cash-gift
 * flags, and moves it through an Android Parcel. The only constructor takes a Parcel, and it is
 * reached directly or through the CREATOR, for example when a list of these is read with
 * createTypedArrayList. Fifteen fields are read and written in one fixed order, and a field added
 * or moved on one side must be matched on the other, or every later field is read from the wrong
 * position.
 */
package com.welvavan.data.profile.giftconversion;

import android.os.Parcel;
import android.os.Parcelable;

public class GameGiftInfo implements Parcelable
{
    // 礼包定义
    public int giftId;                      // 礼包id
    public long recommendRelationId;
    public String giftName;                 // 礼包名称
    public int isCash;
    public int credits;                     // 礼包兑换需要的积分
    public String reserveTitle;             // 预约Title
    public String reserveTitleColor;        // 预约Title颜色
    public String giftContent;              // 礼包描述
    public String cashRule;                 // 使用规则
    public String remark;                   // 备注
    public String giftLogo;                 // 礼包logo
    public String giftNetu;
    public int isCashOpen;                  // 现金礼包是否开放
    public String cashType;                 // 现金礼包type

    public int needInputReceiveAccount;     //  是否需要用户输入接收账号: 1 需要

    protected GameGiftInfo(Parcel in)
    {
        this.giftId = in.readInt();
        // Read as a long to match writeLong below; the width must agree on both sides or the
        // fields after it shift.
        this.recommendRelationId = in.readLong();
        this.giftName = in.readString();
        this.isCash = in.readInt();
        this.credits = in.readInt();
        this.reserveTitle = in.readString();
        this.reserveTitleColor = in.readString();
        this.giftContent = in.readString();
        this.cashRule = in.readString();
        this.remark = in.readString();
        this.giftLogo = in.readString();
        this.giftNetu = in.readString();
        this.isCashOpen = in.readInt();
        this.cashType = in.readString();
        this.needInputReceiveAccount = in.readInt();
    }

    /**
     * True only when the flag is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isNeedInputReceiveAccount() {
        return this.needInputReceiveAccount == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.giftId);
        dest.writeLong(this.recommendRelationId);
        dest.writeString(this.giftName);
        dest.writeInt(this.isCash);
        dest.writeInt(this.credits);
        dest.writeString(this.reserveTitle);
        dest.writeString(this.reserveTitleColor);
        dest.writeString(this.giftContent);
        dest.writeString(this.cashRule);
        dest.writeString(this.remark);
        dest.writeString(this.giftLogo);
        dest.writeString(this.giftNetu);
        dest.writeInt(this.isCashOpen);
        dest.writeString(this.cashType);
        // Last field out, matching the last read in the constructor.
        dest.writeInt(this.needInputReceiveAccount);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Creator<GameGiftInfo> CREATOR = new Creator<GameGiftInfo>()
    {
        @Override
        public GameGiftInfo createFromParcel(Parcel source)
        {
            return new GameGiftInfo(source);
        }

        @Override
        public GameGiftInfo[] newArray(int size)
        {
            return new GameGiftInfo[size];
        }
    };
}

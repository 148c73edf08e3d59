/*
 * Holds the sign-in status used for make-up sign-in: the days that must lapse from the streak, the
 * current streak, the reward for finishing the cycle, and the charge for a make-up sign-in. All
 * four are ints, written after the BaseInfo data in declaration order and read back in the same
 * order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/***
 *         用户签到信息，连续签到天数，补签天数等
 */
public class UserSignInInfo extends BaseInfo {

    public int cutDays;	//需要断签多少天（如果补签需要花银币数要断签多少天）
    public int continueDays;	//用户持续签到天数
    public int afterComplete;	//用户在最近的持续签到周期内，如果完成签到，获得的奖励
    /**
     * The class only carries this value; no deduction and no check against a balance happens here.
     */
    public int payCredits;	//用户补签的扣费

    public UserSignInInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.cutDays);
        dest.writeInt(this.continueDays);
        dest.writeInt(this.afterComplete);
        dest.writeInt(this.payCredits);
    }

    protected UserSignInInfo(Parcel in) {
        super(in);
        this.cutDays = in.readInt();
        this.continueDays = in.readInt();
        this.afterComplete = in.readInt();
        this.payCredits = in.readInt();
    }

    public static final Parcelable.Creator<UserSignInInfo> CREATOR = new Parcelable.Creator<UserSignInInfo>() {
        @Override
        public UserSignInInfo createFromParcel(Parcel source) {
            return new UserSignInInfo(source);
        }

        @Override
        public UserSignInInfo[] newArray(int size) {
            return new UserSignInInfo[size];
        }
    };
}

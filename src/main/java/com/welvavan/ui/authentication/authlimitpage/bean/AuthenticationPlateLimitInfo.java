/*
 * Parcelable data for the restriction page: three display strings and four int flags. A flag
 * counts as true only when it equals 1, so 0, 2 or any other value reads as false. The Parcel
 * constructor and writeToParcel use the same order: title, detail, name, login, authentication,
 * open-limit-page, button. That shared order is what lets the object travel through the intent and
 * the fragment arguments. Changing one side without the other shifts every later read.
 */
package com.welvavan.ui.authentication.authlimitpage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class AuthenticationPlateLimitInfo extends BaseInfo {
    /* 子组件对应的名称, 会在页面Header处显示 */
    public String cateName;
    /* 用户在当前子组件需要实名认证时显示给用户的标题 */
    public String cateLimitConditionTitle;
    /* 用户在当前子组件需要实名认证时显示给用户的文字说明 */
    public String cateLimitConditionDetail;
    /** Private Fields */
    private final int isNeedButton;
    private final int isNeedLogin;
    private final int isNeedAuthentication;
    private final int isNeedOpenLimitPage;

    /**
     * Called from CREATOR when Bundle.getParcelable rebuilds the object.
     */
    protected AuthenticationPlateLimitInfo(Parcel in) {
        cateLimitConditionTitle = in.readString();
        cateLimitConditionDetail = in.readString();
        cateName = in.readString();
        isNeedLogin = in.readInt();
        isNeedAuthentication = in.readInt();
        isNeedOpenLimitPage = in.readInt();
        isNeedButton = in.readInt();
    }

    public boolean isNeedAuthentication() {
        return isNeedAuthentication == 1;
    }

    public boolean isNeedButton() {
        return isNeedButton == 1;
    }

    public boolean isNeedJumpLogin() {
        return isNeedLogin == 1;
    }

    public boolean isNeedOpenLimitPage() {
        return isNeedOpenLimitPage == 1;
    }

    public static final Parcelable.Creator<AuthenticationPlateLimitInfo> CREATOR = new Parcelable.Creator<AuthenticationPlateLimitInfo>() {
        @Override
        public AuthenticationPlateLimitInfo createFromParcel(Parcel in) {
            return new AuthenticationPlateLimitInfo(in);
        }

        @Override
        public AuthenticationPlateLimitInfo[] newArray(int size) {
            return new AuthenticationPlateLimitInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateLimitConditionTitle);
        dest.writeString(cateLimitConditionDetail);
        dest.writeString(cateName);
        dest.writeInt(isNeedLogin);
        dest.writeInt(isNeedAuthentication);
        dest.writeInt(isNeedOpenLimitPage);
        dest.writeInt(isNeedButton);
    }
}

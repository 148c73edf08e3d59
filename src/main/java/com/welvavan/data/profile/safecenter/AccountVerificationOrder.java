/*
 * Carries a verification request as two ints: which channel proves identity (verifyWay, one of the
 * VERIFY_FROM_ values) and which operation the code is requested for (verifyOrder, one of the
 * ORDER_ values). The PARAM_ string constants are key names whose value equals their own name. The
 * object is flattened to a Parcel as verifyWay then verifyOrder.
 */
package com.welvavan.data.profile.safecenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取验证码 申请参数
 */
public class AccountVerificationOrder implements Parcelable {

    /**
     * Each key's value is its own constant name, so keys stay distinct as long as the names do.
     */
    public static final String PARAM_VERIFICATION_ORDER = "PARAM_VERIFICATION_ORDER";
    public static final String PARAM_VERIFICATION_PHONE = "PARAM_VERIFICATION_PHONE";
    public static final String PARAM_VERIFICATION_EMAIL = "PARAM_VERIFICATION_EMAIL";

    /** 修改密码 */
    public static final int ORDER_CHANGE_PASSWORD = 0x01;
    /** 解绑QQ */
    public static final int ORDER_UNBINDING_QQ = 0x02;
    /** 解绑微信 */
    public static final int ORDER_UNBINDING_WECHAT = 0x03;
    /** 忘记密码 */
    public static final int ORDER_FORGET_PASSWORD = 0x04;
    /** 封号验证 */
    public static final int ORDER_ACCOUNT_BANNED = 0x05;
    /** 绑定手机*/
    public static final int ORDER_BINDING_PHONE = 0x06;
    /** 绑定邮箱*/
    public static final int ORDER_BINDING_EMAIL = 0x07;
    /** 修改已绑定手机:旧手机验证通过后*/
    public static final int ORDER_EXCHANGE_BINDING_PHONE_FROM_ODL_PHONE_VERIFY_PASS = 0x08;
    /** 修改已绑定手机:旧邮箱验证通过后*/
    public static final int ORDER_EXCHANGE_BINDING_PHONE_FROM_EMAIL_VERIFY_PASS = 0x09;
    /** 修改已绑定邮箱:旧邮箱验证通过后*/
    public static final int ORDER_EXCHANGE_BINDING_EMAIL_FROM_OLD_EMAIL = 0x0b;
    /** 修改已绑定邮箱:旧手机验证通过后*/
    public static final int ORDER_EXCHANGE_BINDING_EMAIL_FROM_PHONE = 0x0c;
    /** 绑定QQ */
    public static final int ORDER_BINDING_QQ = 0x0d;
    /** 绑定微信*/
    public static final int ORDER_BINDING_WECHAT = 0x0e;
    /** 修改密保*/
    public static final int ORDER_UPDATE_SQ = 0x0f;

    public static final String PARAM_VERIFICATION_SQ_ID = "PARAM_VERIFICATION_SQ_ID";
    public static final String PARAM_VERIFICATION_SQ_ANSWER = "PARAM_VERIFICATION_SQ_ANSWER";

    /**
     * Key for the channel, whose values are the VERIFY_FROM_ constants that verifyWay holds.
     */
    public static final String PARAM_VERIFY_FROM = "PARAM_VERIFY_FROM";
    public static final int VERIFY_FROM_PHONE = 0x0;//通过绑定手机 验证
    public static final int VERIFY_FROM_EMAIL = 0x1;//通过绑定邮箱 验证
    public static final int VERIFY_FROM_SQ = 0x2;//通过密保验证

    /*验证来自 手机、邮箱 还是 密保 0:phone 1:email 2:密保*/
    public int verifyWay;

    /*0x01:修改密码 0x02:解绑QQ 0x03:解绑微信 0x04:忘记密码 0x05:封号验证 0x06:绑定手机   0x07:绑定邮箱 等*/
    public int verifyOrder;

    /**
     * Reads verifyWay before verifyOrder, the order writeToParcel uses; swapping either side would
     * exchange the channel and the operation code.
     */
    protected AccountVerificationOrder(Parcel in) {
        verifyWay = in.readInt();
        verifyOrder = in.readInt();
    }

    public static final Parcelable.Creator<AccountVerificationOrder> CREATOR = new Parcelable.Creator<AccountVerificationOrder>() {
        @Override
        public AccountVerificationOrder createFromParcel(Parcel in) {
            return new AccountVerificationOrder(in);
        }

        @Override
        public AccountVerificationOrder[] newArray(int size) {
            return new AccountVerificationOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both values are plain ints, so any code, listed or not, survives the round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(verifyWay);
        dest.writeInt(verifyOrder);
    }
}

/*
 * Describes an account's security state: sign-in type, password, phone, email, third-party and
 * security-question flags, a security level, a user status with messages, and
 * identity-verification data. Most flags are ints where 1 means yes, and the boolean accessors
 * compare against 1, so any other value reads as false. The bound phone and email are private and
 * handed out only after passing through HlxRequestSign. All fields follow the BaseInfo fields in
 * the Parcel, in declaration order.
 */
package com.welvavan.data.profile.safecenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.compressor.HlxRequestSign;
import com.welvavan.module.BaseInfo;

/**
 * 安全中心的概况信息
 */
public class AccountSecurityInfo extends BaseInfo {

    /**
     * Values for hasThirdBind; 0 means no third-party account is bound.
     */
    public static final int THIRD_PARTY_BINDING_NOTHING = 0;

    public static final int THIRD_PARTY_BINDING_QQ = 1;
    public static final int THIRD_PARTY_BINDING_WECHAT = 2;

    /*账号锁定*/
    public static final int ACCOUNT_LEVEL_LOCK = 1;
    /*账号保护*/
    public static final int ACCOUNT_LEVEL_PROTECT = 2;
    /*安全等级高*/
    public static final int ACCOUNT_LEVEL_SECURITY_HEIGHT = 3;
    /*安全等级中*/
    public static final int ACCOUNT_LEVEL_SECURITY_MIDDLE = 4;
    /*安全等级低*/
    public static final int ACCOUNT_LEVEL_SECURITY_LOW = 5;
    /*封号申诉*/
    public static final int ACCOUNT_LEVEL_APPEALING = 6;

    public int accountType; // 2为第三方。第三方登录不显示修改密码，QQ号等信息

    private int hasPassword;  // 是否存在密码 0不存在，1存在
    public int hasBindPhone;   // 是否绑定手机号外 0未绑定，1已绑定
    private String phone;      // 绑定手机号,加密的
    private int hasBindEmail;  // 是否绑定邮箱 0未绑定，1已绑定，注册可以绑定邮箱，也可以绑定手机
    private String email;      // 绑定邮箱，加密的
    public int hasThirdBind; //第三方绑定信息  0：无，1：qq，2：微信
    private int hasSecret;     // 是否设置了密保 0未设置，1已设置
    /*
    1:账号锁定，封号
    2：账号保护，申请账号
    3：安全等级高，无危险
    4：安全等级中，有危险但无伤害
    5：安全等级低，有危险有伤害
    6：封号申诉中
    */
    public int securityLevel;
    public String levelMessage;
    /*
    0-正常
    1-"账号异常，待验证(登录版)"
    2-"已封号,>天数<后解封(登录版)"
    3-"有惩罚记录，无惩罚时间(登录版)"
    4-"有惩罚记录，有惩罚时间(登录版)"
    5-"永久封号，不能登录，不能申诉(登录版)"
    6-"封号已申诉，待生效中(登录版)"
    7-"惩罚已申诉，待生效中(登录版)"
    8-"全局审核，每次发帖需要审核(都不付信息)"*/
    public int userStatus;
    public String userStatusMessage;
    public String lockHint;   // 如 封号，**天解除锁定
    public String postLimitMessage;

    public int isIdentify;//是否实名验证 0否，1是
    public int isAdult;//是否成年  0否，1是
    public String userRealName;//（如果实名验证了才有）
    public String idCard;//（如果实名验证了才有）

    /**
     * Passes the stored email string to the HlxRequestSign singleton's signParams and returns its
     * result; getDecryptPhone below does the same with the phone string.
     */
    public String getDecryptEmail() {
        return HlxRequestSign.getInstance().signParams(email);
    }

    public String getDecryptPhone() {
        return HlxRequestSign.getInstance().signParams(phone);
    }

    public boolean hasBindEmail() {
        return hasBindEmail == 1;
    }

    /**
     * hasBindPhone is also public, so callers may read the raw value; this accessor maps only 1 to
     * true.
     */
    public boolean hasBindPhone() {
        return hasBindPhone == 1;
    }

    public boolean isAdult() {
        return isAdult == 1;
    }

    public boolean hasPassword() {
        return hasPassword == 1;
    }

    public boolean hasSetSecurityQuestion() {
        return hasSecret == 1;
    }

    /**
     * Posting is blocked for userStatus 2, 5, 6, 7 and 8 and allowed for every other value,
     * including 0, 1, 3, 4 and any unlisted code; for example status 4 gives true and status 6
     * gives false.
     */
    public boolean isAllowPublishTopic() {
        return userStatus != 2 && userStatus != 5 && userStatus != 6 && userStatus != 7 && userStatus != 8;
    }

    public boolean isAuthenticIdentify() {
        return 1 == isIdentify;
    }

    /**
     * 是否第三方登录注册的账号
     */
    public boolean isThirdRegister() {
        // Only accountType 2 counts as third-party; any other value, including 0, gives false.
        return accountType ==2;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eighteen fields follow the BaseInfo data in a fixed order that the Parcel constructor
     * mirrors exactly; inserting, removing or reordering one here without doing the same there
     * would misread every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.accountType);
        dest.writeInt(this.hasPassword);
        dest.writeInt(this.hasBindPhone);
        dest.writeString(this.phone);
        dest.writeInt(this.hasBindEmail);
        dest.writeString(this.email);
        dest.writeInt(this.hasThirdBind);
        dest.writeInt(this.hasSecret);
        dest.writeInt(this.securityLevel);
        dest.writeString(this.levelMessage);
        dest.writeInt(this.userStatus);
        dest.writeString(this.userStatusMessage);
        dest.writeString(this.lockHint);
        dest.writeString(this.postLimitMessage);
        dest.writeInt(this.isIdentify);
        dest.writeInt(this.isAdult);
        dest.writeString(this.userRealName);
        dest.writeString(this.idCard);
    }

    public AccountSecurityInfo() {
    }

    /**
     * Restores the private flags as well, so the boolean accessors give the same answers after the
     * object crosses a Parcel.
     */
    protected AccountSecurityInfo(Parcel in) {
        super(in);
        this.accountType = in.readInt();
        this.hasPassword = in.readInt();
        this.hasBindPhone = in.readInt();
        this.phone = in.readString();
        this.hasBindEmail = in.readInt();
        this.email = in.readString();
        this.hasThirdBind = in.readInt();
        this.hasSecret = in.readInt();
        this.securityLevel = in.readInt();
        this.levelMessage = in.readString();
        this.userStatus = in.readInt();
        this.userStatusMessage = in.readString();
        this.lockHint = in.readString();
        this.postLimitMessage = in.readString();
        this.isIdentify = in.readInt();
        this.isAdult = in.readInt();
        this.userRealName = in.readString();
        this.idCard = in.readString();
    }

    public static final Parcelable.Creator<AccountSecurityInfo> CREATOR = new Parcelable.Creator<AccountSecurityInfo>() {
        @Override
        public AccountSecurityInfo createFromParcel(Parcel source) {
            return new AccountSecurityInfo(source);
        }

        @Override
        public AccountSecurityInfo[] newArray(int size) {
            return new AccountSecurityInfo[size];
        }
    };
}

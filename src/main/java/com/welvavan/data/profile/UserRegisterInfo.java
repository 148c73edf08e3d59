/*
 * Carries fifteen strings that describe an account and turns them into one HTTP request. The
 * strings cover registration times and places, recent and usual login places, current and past
 * contact details, a past password, past nicknames, an identity number, a real name and a remark.
 * Values are set through the nested builder and copied into an instance by build(), and this class
 * offers only getters afterwards. toRequest maps each field to a named parameter on a request
 * aimed at ServerUrls.changeBindPhoneNewUrl, starting from CommonParams.defaultParams().
 */
package com.welvavan.data.profile;

import com.welvavan.http.CommonParams;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.module.ServerUrls;

/**
 * A plain holder with no Parcelable support, unlike the other data types here. In the code shown,
 * instances come only from UserRegisterInfoBuilder.build().
 */
public class UserRegisterInfo {
    // 注册时间1
    private String registerTime1;
    // 注册时间2
    private String registerTime2;
    // 注册本地1
    private String registerLocale1;
    // 注册本地2
    private String registerLocale2;
    // 最近本地
    private String recentLoginLocal;
    // 通常登录地
    private String usualLoginLocal;
    // 手机号
    private String phone;
    // 历史绑定手机号
    private String historyPhone;
    // 历史绑定邮箱
    private String historyMail;
    // 历史密码
    private String historyPasswd;
    // 身份证
    private String idCard;
    // 真实姓名
    private String realName;
    // 历史昵称
    private String historyNick1;
    // 历史昵称
    private String historyNick2;
    // 备注
    private String remark;

    /**
     * Takes all fifteen values by position, and all are Strings, so a swapped argument compiles
     * without complaint.
     */
    public UserRegisterInfo(String registerTime1, String registerTime2, String registerLocale1, String registerLocale2,
        String recentLoginLocal, String usualLoginLocal, String phone, String historyPhone, String historyMail,
        String historyPasswd, String idCard, String realName, String historyNick1, String historyNick2, String remark) {
        this.registerTime1 = registerTime1;
        this.registerTime2 = registerTime2;
        this.registerLocale1 = registerLocale1;
        this.registerLocale2 = registerLocale2;
        this.recentLoginLocal = recentLoginLocal;
        this.usualLoginLocal = usualLoginLocal;
        this.phone = phone;
        this.historyPhone = historyPhone;
        this.historyMail = historyMail;
        this.historyPasswd = historyPasswd;
        this.idCard = idCard;
        this.realName = realName;
        this.historyNick1 = historyNick1;
        this.historyNick2 = historyNick2;
        this.remark = remark;
    }

    /**
     * Getters return the constructor's values unchanged. toRequest reads every field through them
     * rather than directly, so a getter that transformed its value would also change what is sent.
     */
    public String getHistoryMail() {
        return historyMail;
    }

    public String getHistoryNick1() {
        return historyNick1;
    }

    public String getHistoryNick2() {
        return historyNick2;
    }

    public String getHistoryPasswd() {
        return historyPasswd;
    }

    public String getHistoryPhone() {
        return historyPhone;
    }

    /**
     * Builds a new request from the current values on every call, with nothing cached. Two keys
     * differ from the field names: id_card for idCard and real_name for realName. The other
     * thirteen reuse the field name as the key.
     */
    public HttpRequest toRequest() {
        return CommonParams.defaultParams().url(ServerUrls.changeBindPhoneNewUrl)
            .param("registerTime1", getRegisterTime1())
            .param("registerTime2", getRegisterTime2())
            .param("registerLocale1", getRegisterLocale1())
            .param("registerLocale2", getRegisterLocale2())
            .param("recentLoginLocal", getRecentLoginLocal())
            .param("usualLoginLocal", getUsualLoginLocal())
            .param("phone", getPhone())
            .param("historyPhone", getHistoryPhone())
            .param("historyMail", getHistoryMail())
            .param("historyPasswd", getHistoryPasswd())
            .param("id_card", getIdCard())
            .param("real_name", getRealName())
            .param("remark", getRemark())
            .param("historyNick1", getHistoryNick1())
            .param("historyNick2", getHistoryNick2())
            .build();
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getRecentLoginLocal() {
        return recentLoginLocal;
    }

    public String getRegisterLocale1() {
        return registerLocale1;
    }

    public String getRegisterLocale2() {
        return registerLocale2;
    }

    public String getRegisterTime1() {
        return registerTime1;
    }

    public String getRegisterTime2() {
        return registerTime2;
    }

    public String getRemark() {
        return remark;
    }

    public String getUsualLoginLocal() {
        return usualLoginLocal;
    }

    /**
     * Collects the fifteen values through chained setters that each return this. Any setter that
     * is never called leaves its field null, and build() hands that null to the new instance.
     */
    public static class UserRegisterInfoBuilder {

        /**
         * Static factory for a fresh builder with every field null. Each call gives an independent
         * builder.
         */
        public static UserRegisterInfoBuilder create() {
            return new UserRegisterInfoBuilder();
        }

        /**
         * Arguments follow the constructor's exact parameter order, and every one is a String.
         * Keep both lists aligned when adding or moving a field.
         */
        public UserRegisterInfo build() {
            return new UserRegisterInfo(registerTime1, registerTime2, registerLocale1, registerLocale2,
                recentLoginLocal, usualLoginLocal, phone, historyPhone, historyMail, historyPasswd, idCard, realName,
                historyNick1, historyNick2, remark);
        }

        /**
         * Setters can be called in any order and more than once, and the last value set before
         * build() wins. Reusing a builder after build() does not change instances already built,
         * because build() passes the current String references into a new object.
         */
        public UserRegisterInfoBuilder setHistoryMail(String historyMail) {
            this.historyMail = historyMail;
            return this;
        }

        public UserRegisterInfoBuilder setHistoryNick1(String historyNick1) {
            this.historyNick1 = historyNick1;
            return this;
        }

        public UserRegisterInfoBuilder setHistoryNick2(String historyNick2) {
            this.historyNick2 = historyNick2;
            return this;
        }

        public UserRegisterInfoBuilder setHistoryPasswd(String historyPasswd) {
            this.historyPasswd = historyPasswd;
            return this;
        }

        public UserRegisterInfoBuilder setHistoryPhone(String historyPhone) {
            this.historyPhone = historyPhone;
            return this;
        }

        public UserRegisterInfoBuilder setIdCard(String idCard) {
            this.idCard = idCard;
            return this;
        }

        public UserRegisterInfoBuilder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public UserRegisterInfoBuilder setRealName(String realName) {
            this.realName = realName;
            return this;
        }

        public UserRegisterInfoBuilder setRecentLoginLocal(String recentLoginLocal) {
            this.recentLoginLocal = recentLoginLocal;
            return this;
        }

        public UserRegisterInfoBuilder setRegisterLocale1(String registerLocale1) {
            this.registerLocale1 = registerLocale1;
            return this;
        }

        public UserRegisterInfoBuilder setRegisterLocale2(String registerLocale2) {
            this.registerLocale2 = registerLocale2;
            return this;
        }

        public UserRegisterInfoBuilder setRegisterTime1(String registerTime1) {
            this.registerTime1 = registerTime1;
            return this;
        }

        public UserRegisterInfoBuilder setRegisterTime2(String registerTime2) {
            this.registerTime2 = registerTime2;
            return this;
        }

        public UserRegisterInfoBuilder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        public UserRegisterInfoBuilder setUsualLoginLocal(String usualLoginLocal) {
            this.usualLoginLocal = usualLoginLocal;
            return this;
        }

        // 注册时间1
        private String registerTime1;
        // 注册时间2
        private String registerTime2;
        // 注册本地1
        private String registerLocale1;
        // 注册本地2
        private String registerLocale2;
        // 最近本地
        private String recentLoginLocal;
        // 通常登录地
        private String usualLoginLocal;
        // 手机号
        private String phone;
        // 历史绑定手机号
        private String historyPhone;
        // 历史绑定邮箱
        private String historyMail;
        // 历史密码
        private String historyPasswd;
        // 身份证
        private String idCard;
        // 真实姓名
        private String realName;
        // 历史昵称
        private String historyNick1;
        // 历史昵称
        private String historyNick2;
        // 备注
        private String remark;
    }

}

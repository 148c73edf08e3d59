/*
 * Holds the app's general settings in one preferences store named config, reached through a lazily
 * built singleton. The KEY_ constants are the key names that callers use with this store. The
 * string values, not the Java constant names, identify the entries, and several of them differ
 * from their constant names.
 */
package com.welvavan.pref;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

public class ConfigPref extends PrefsFacade {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static ConfigPref instance;
    private static final String configName = "config";

    /**
     * Changing any of these key strings leaves values already saved under the old string
     * unreachable, so constants can be renamed but their values should stay as they are.
     */
    public static final String KEY_INIT_PERMISSION_REQUEST = "init_permission_request";

    /**
     * 个人页面的权限申请是否进行过一次
     */
    public static final String KEY_PERSONAL_PAGE_PERMISSION_REQ = "PERSONAL_PAGE_PERMISSION_REQ";

    /**
     * 安装包权限是否申请过一次
     */
    public static final String KEY_INSTALLER_PERMISSION_OVER_ANDROID_R = "INSTALLER_PERMISSION_OVER_ANDROID_R";

    /**
     * 免流cdn的令牌
     */
    public static final String KEY_FREE_FLOW_CDN_TOKEN = "FREE_FLOW_CDN_TOKEN";

    /**
     * 手机品牌类型
     */
    public static final String KEY_PHONE_BRAND_TYPE = "KEY_PHONE_BRAND_TYPE";

    /**
     * 一键登录隐私协议是否勾选
     */
    public static final String KEY_QUICK_LOGIN_PRIVACY_PROTOCOL_CHECK = "QUICK_LOGIN_PRIVACY_PROTOCOL_CHECK";

    /**
     * 隐私政策版本号
     */
    public static final String KEY_PRIVACY_POLICY_VERSION_CODE = "PRIVACY_POLICY_VERSION_CODE";

    /**
     * 查看隐私政策
     */
    public static final String KEY_IS_LOOK_UP_PRIVACY_POLICY = "IS_LOOK_UP_PRIVACY_POLICY";

    /**
     * 游戏曝光上报数据
     */
    public static final String KEY_GAME_EXPOSURE_SAVE = "PREF_GAME_EXPOSURE_SAVE";

    /**
     * 腾讯专区游戏曝光上报数据
     */
    public static final String KEY_TENCENT_ZONE_EXPOSURE_DATA_SAVE = "TENCENT_ZONE_EXPOSURE_STATISTICS_DATA_SAVE";

    /**
     * 发布帖子声明
     */
    public static final String PREFIX_PUBLISH_TOPIC_NOTICE = "PREFIX_PUBLISH_TOPIC_NOTICE_";

    /**
     * 腾讯的uid
     */
    public static final String KEY_TENCENT_UID = "PREF_TENCENT_UID";

    /**
     * MIUI多apk安装设置是否关闭
     */
    public static final String KEY_MIUI_MULTI_APK_INSTALL_CLOSE = "MIUI_MUITI_APK_INSTALL_SETTING_CLOSE";

    /**
     * oaid证书
     */
    public static final String KEY_OAID_CERT_PEM = "KEY_OAID_CERT_PEM";

    /**
     * 游戏排行榜列表dsp游戏插入的坐标
     */
    public static final String KEY_GAME_RISE_RANK_DSP_INJECT_INDEX = "KEY_GAME_RISE_RANK_DSP_INJECT_INDEX";

    /**
     * msa sdk请求oaid次数
     */
    public static final String KEY_MSA_OAID_NUM = "KEY_MSA_OAID_NUM";

    /**
     * 是否开启一键登录功能
     */
    public static final String KEY_IS_QUICK_LOGIN_OPEN = "KEY_IS_QUICK_LOGIN_OPEN";

    /**
     * 热启动开屏记录
     */
    public static final String KEY_YFAN_HOT_SPLASH_RECORD = "KEY_YFAN_HOT_SPLASH_RECORD";

    /**
     * 冷启动开屏记录
     */
    public static final String KEY_YFAN_COLD_SPLASH_RECORD = "KEY_YFAN_COLD_SPLASH_RECORD";

    /**
     * 关闭广告解锁加速的游戏记录
     */
    public static final String KEY_CLOSE_ADS_UNLOCK_SPEED_GAME_RECORD = "CLOSE_ADS_UNLOCK_SPEED_GAME_RECORD";

    /**
     * 广告解锁加速成功的游戏记录
     */
    public static final String KEY_ADS_UNLOCK_SPEED_SUCCESS_GAME_RECORD = "ADS_UNLOCK_SPEED_SUCCESS_GAME_RECORD";

    /**
     * Private, so getInstance is the only way to build one.
     */
    private ConfigPref(@NonNull Context context, @NonNull String prefName, int mode) {
        super(context, prefName, mode);
    }

    /**
     * 获取单例
     */
    public static synchronized ConfigPref getInstance() {
        // The synchronized method makes the null check and the construction atomic, so concurrent
        // first calls still produce a single instance.
        if (instance == null) {
            // Mode 0 equals Context.MODE_PRIVATE; the store name is config.
            instance = new ConfigPref(AppContext.getInstance().getAppContext(), configName, 0);
        }
        return instance;
    }

}

/*
 * Opens the personal account screen using the security info, nickname and avatar cached in
 * UserDataManager, ignoring the payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.app.Activity;

import com.welvavan.Navigator;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

public class OpenAccountSecurityProcessor extends BaseJsProcessor{

    private Activity activity;

    public OpenAccountSecurityProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        // Without cached security info, a login toast is shown. With it, BbsLoginHelper.checkLogin
        // must also return true, otherwise this method does nothing more.
        if(UserDataManager.getInstance().hasAccountSecurityInfo()){
            AccountSecurityInfo securityInfo = UserDataManager.getInstance().getAccountSecurityInfo();
            if(BbsLoginHelper.checkLogin(activity)){
                Navigator.openPersonalAccount(activity, securityInfo,
                        UserDataManager.getInstance().getNickName(), UserDataManager.getInstance().getAvatar());
            }
        }else{
            ToastUtil.showShort("无法打开，请登录！");
        }
    }
}

package com.welvavan.service;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.welvavan.logger.Logger;

/**
 * Receives the results of shares to QQ and Qzone that the QQ activity hands back.
 */
public class QqShareService {

    private static final String TAG = "QqShareService";

    private QqShareService() {
    }

    public static final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Logger.i(TAG, "qq share complete");
        }

        @Override
        public void onError(UiError e) {
            Logger.w(TAG, "qq share error " + e);
        }

        @Override
        public void onCancel() {
            Logger.i(TAG, "qq share cancel");
        }

        @Override
        public void onWarning(int code) {
            Logger.w(TAG, "qq share warning " + code);
        }
    };
}

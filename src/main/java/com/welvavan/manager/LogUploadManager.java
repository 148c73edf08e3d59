/*
 * Uploads logs tagged with a per-process session id and waits for the upload result event for that
 * session. When a result carrying a link arrives, it files a feedback request that links to the
 * uploaded log. Creating the singleton registers the result handler, so the first getInstance call
 * sets it up.
 */
package com.welvavan.manager;

import android.annotation.SuppressLint;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.base.ApiBase;
import com.welvavan.http.other.FeedbackRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.push.mipush.MiPushHelper;
import com.welvavan.widget.Constants;

import org.json.JSONObject;

public class LogUploadManager {

    private static class InstanceHolder {
        private static final LogUploadManager instance = new LogUploadManager();
    }

    public static LogUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final String TAG = "LogUploadManager";

    /**
     * Millisecond timestamp from when the singleton was created, fixed for the life of the
     * process; it is sent with each upload and compared on each reply.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    private LogUploadManager() {
        // Field initializers run before the constructor body, so submitCallback is already set
        // here.
        EventNotifyCenter.add(StatusCodes.class, this.submitCallback);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler submitCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 547)
        public void onSubmitLog(boolean isSuccess, String responseUrl, String userData) {
            // Results carrying a different session id are ignored.
            if (!LogUploadManager.this.sessionId.equals(userData)) {
                // 非本次session的结果
                return;
            }

            String url = "";
            // Only a successful result is parsed for its "url" field; a parse error or a failed
            // result leaves url empty, and sendFeedback then does nothing.
            if (isSuccess) {
                try {
                    JSONObject jsonBody = new JSONObject(responseUrl);
                    url = jsonBody.getString("url");
                } catch (Exception err) {
                    Logger.error(TAG, "onSubmitLog:" + err.toString());
                }
            }

            sendFeedback(url);
        }

    };

    private void sendFeedback(String url) {
        // Without a log link no feedback is filed.
        if (CollectionUtils.isEmptyString(url)) {
            return;
        }

        FeedbackRequest request = new FeedbackRequest();
        // The request carries app and system versions, device model, the push alias followed by an
        // HTML link to the log, a fixed contact value and the OTHER_BUG flag.
        request.setAppVersion(ApiBase.getAppVersion());
        //设置系统版本
        request.setSysVersion(DeviceUtils.getSystemVersion());
        //设置手机型号
        request.setDeviceModel(DeviceUtils.getDeviceModel());
        //设置反馈内容
        String text = MiPushHelper.getInstance().getAlias() + " <a href=" + url + ">反馈日志</a>";
        request.setText(text);
        //联系方式
        request.setContact("123456789");
        //标志
        request.setFlag(Constants.FeedBackType.OTHER_BUG.Value());
        //发起请求
        request.execute();
    }

    /**
     * 上报日志
     */
    public void reportLogFeedback(int feedbackType) {
        // The session id passed here is what onSubmitLog matches on.
        FeedbackManager.getInstance().submitLog(sessionId, feedbackType);
    }


}

/*
 * Sends and verifies phone verification codes through two JSON HTTP requests, reporting each
 * outcome as a UI-thread event rather than a return value. sendVCode builds the send request, and
 * the three sendVCodeBy* wrappers fix its send type at 0, 1 or 2; verifyVCode builds the check
 * request. Each request is subscribed on the shared executor. Both the failure and result
 * callbacks post under StatusCodes, with id 4097 for sending and 4098 for verifying, and pass the
 * caller's tag first so listeners can match replies to requests.
 */
package com.welvavan.module.vcode;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

/**
 * 验证码相关的接口
 */

public final class VCodeModule
{
    private static final String logTag = "VCodeModule";

    private VCodeModule()
    {
    }

    /**
     * 发送验证码
     *
     * @param challenge ticket参数
     * @param phone     手机号
     * @param validate  rand参数
     * @param bizType   业务类型
     * @param type      发送类型，0短信，1电话，2语音
     */
    public static void sendVCode(final String tag, final String phone, String challenge, String validate, final int bizType, final int type)
    {
        // challenge is sent as ticket and validate as rand; bizType and type are turned into
        // strings for bussiness_type and send_type.
        DataSource<VCodeResult> source = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().setPath(ServerUrls.vcodeSendUrl)
                        .addParameter("phone", phone)
                        .addParameter("bussiness_type", String.valueOf(bizType))
                        .addParameter("send_type", String.valueOf(type))
                        .addParameter("ticket", challenge)
                        .addParameter("rand", validate).build(), VCodeResult.class);
        source.subscribe(new DataSourceSubscriber<VCodeResult>() {
            @Override
            protected void onFailureImpl(DataSource<VCodeResult> dataSource) {
                Logger.error(logTag, "sendVCode fail, " + dataSource.getFailureCause());
                // The argument order tag, FALSE, message, phone, bizType, type, result is the same
                // as on the success path, so listeners of 4097 can read both the same way; the
                // result slot is null here.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4097,
                        tag, Boolean.FALSE, "验证码发送失败，请重试", phone, bizType, type, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<VCodeResult> dataSource) {
                VCodeResult result = dataSource.getResult();
                // Success needs all three checks: a parsed body, the base success flag, and isSend
                // equal to 1. A reply that passes isSucc but has isSend 0 is still reported as
                // failed.
                boolean isSucc = (result != null && result.isSucc() && result.sendSucceed());
                // The server's msg is forwarded whether or not the send succeeded; the fixed text
                // is used only when the body could not be parsed.
                String msg = (result != null ? result.msg : "验证码发送失败，请重试");
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4097,
                        tag, isSucc, msg, phone, bizType, type, result);
            }
        }, ExecutorFactory.getExecutor());
    }

    /**
     * 通过短信获取验证码
     *
     * @param phone 手机号
     * @param type  业务类型
     */
    public static void sendVCodeBySms(final String tag, final String phone, String ticket, String rand, final int type)
    {
        // Here type is the business type and goes into bizType, while the send type is fixed to 0,
        // so sendVCodeBySms(t, p, tk, r, 5) sends bussiness_type 5 and send_type 0.
        sendVCode(tag, phone, ticket, rand, type, 0);
    }

    /**
     * 通过电话获取验证码
     *
     * @param phone 手机号
     * @param type  业务类型
     */
    public static void sendVCodeByCall(final String tag, final String phone, String ticket, String rand, final int type)
    {
        sendVCode(tag, phone, ticket, rand, type, 1);
    }

    /**
     * 通过语音获取验证码
     *
     * @param phone 手机号
     * @param type  业务类型
     */
    public static void sendVCodeByVoice(final String tag, final String phone, String ticket, String rand, final int type)
    {
        sendVCode(tag, phone, ticket, rand, type, 2);
    }

    /**
     * 验证验证码
     *
     * @param phone 手机号
     * @param type  业务类型
     * @param code  验证码
     */
    public static void verifyVCode(final String tag, final String phone, final int type, final String code)
    {
        DataSource<VCodeVerifyResult> source = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().setPath(ServerUrls.vcodeVerifyUrl)
                        .addParameter("phone", phone)
                        .addParameter("bussiness_type", String.valueOf(type))
                        .addParameter("vcode", code)
                        .build(), VCodeVerifyResult.class);
        source.subscribe(new DataSourceSubscriber<VCodeVerifyResult>() {
            @Override
            protected void onFailureImpl(DataSource<VCodeVerifyResult> dataSource) {
                Logger.error(logTag, "verifyVCode fail, " + dataSource.getFailureCause());
                // Verify events carry tag, success, message, phone, code and result, without the
                // business type and send type that send events carry; result is null on failure.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4098,
                        tag, Boolean.FALSE, "请求失败，网络问题", phone, code, null);
            }

            @Override
            protected void onNewResultImpl(DataSource<VCodeVerifyResult> dataSource) {
                VCodeVerifyResult result = dataSource.getResult();
                boolean isSucc = (result != null && result.isSucc());
                String msg = (result != null ? result.msg : "结果解析失败，请重试");
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4098,
                        tag, isSucc, msg, phone, code, result);
            }
        }, ExecutorFactory.getExecutor());
    }
}

package com.welvavan.ipaynow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.api.ReceivePayResult;
import com.ipaynow.plugin.api.ResponseParams;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.ui.PayActivity;

/**
 * Pays orders through the ipaynow payment plugin. An order counts as paid only when the plugin
 * answers "00"; every other answer is reported as the matching failure. The outcome is posted as
 * PayEvent.RESULT with the order number.
 */
public class PayManager {

    private static final PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    private PayManager() {
    }

    /** Opens the pay screen for the order; its result comes back to onActivityResult. */
    public void pay(Activity activity, PayOrder order, String token, int tokenLength, int requestCode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("order_info", order);
        intent.putExtra("token", token);
        intent.putExtra("token_len", tokenLength);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Pays the order through the payment plugin with the user's token. */
    public void pay(Activity activity, final PayOrder order, String token, int tokenLength) {
        String signed = "mhtOrderNo=" + Uri.encode(order.orderNo)
                + "&mhtOrderName=" + Uri.encode(order.subject)
                + "&mhtOrderAmt=" + Uri.encode(order.amount)
                + "&payChannelType=" + Uri.encode(order.channel)
                + "&mhtReserved=" + Uri.encode(token) + "," + tokenLength;
        IpaynowPlugin.getInstance().init(activity).setCallResultReceiver(new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams params) {
                EventNotifyCenter.notifyEvent(PayEvent.class, PayEvent.RESULT, toPayCode(params), order.orderNo);
            }
        }).pay(signed);
    }

    private static PayCode toPayCode(ResponseParams params) {
        if ("00".equals(params.respCode)) {
            return PayCode.success();
        }
        if ("02".equals(params.respCode)) {
            return PayCode.createClientError("支付已取消");
        }
        if ("03".equals(params.respCode)) {
            return PayCode.fromCode(PayCode.Code.ERR_PAY_UNCONFIRM.Value(), params.respMsg);
        }
        return PayCode.fromCode(PayCode.Code.ERR_PAY_FAIL.Value(), params.respMsg);
    }
}

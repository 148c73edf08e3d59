/*
 * Receives push SDK callbacks and forwards them to the app's push client. The three message
 * callbacks turn a possibly null message into its content and notify id, defaulting to an empty
 * string and 0. They pass these to dispatchMessage with a type code that selects the client
 * method. A successful registration result, from either the command callback or the register
 * callback, stores the registration id and announces it through a package-scoped bind-device
 * broadcast. Other command results are read but cause no action.
 */
package com.welvavan.mipush;

import android.content.Context;
import android.content.Intent;

import com.welvavan.logger.Logger;
import com.welvavan.widget.pushserver.PushServerClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class HlxXiaomiMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiMessageReceiver";

    /**
     * Model code passed with every dispatch and bind broadcast from this receiver.
     */
    private static final int MODEL = 2;

    /**
     * Type codes checked by dispatchMessage; any other value is only logged as an error.
     */
    private static final int TYPE_PASS_THROUGH = 0;

    private static final int TYPE_ARRIVED = 1;

    private static final int TYPE_CLICKED = 2;

    private long lastMessageId = -1;
    private String extraString1;
    private String extraString2;
    private String extraString3;
    private String extraString4;
    private String extraString5;
    private String extraString6;
    private String extraString7;
    private String extraString8;
    /**
     * Last registration id reported by a successful register result.
     */
    private String regId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Logger.v(TAG, "onReceivePassThroughMessage is called. " + miPushMessage);
        // A null message still dispatches, with empty content and notify id 0.
        String content = miPushMessage != null ? miPushMessage.getContent() : "";
        int notifyId = miPushMessage != null ? miPushMessage.getNotifyId() : 0;
        dispatchMessage(context, MODEL, content, TYPE_PASS_THROUGH, notifyId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.v(TAG, "onNotificationMessageClicked is called. " + miPushMessage);
        String content = miPushMessage != null ? miPushMessage.getContent() : "";
        int notifyId = miPushMessage != null ? miPushMessage.getNotifyId() : 0;
        dispatchMessage(context, MODEL, content, TYPE_CLICKED, notifyId);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Logger.v(TAG, "onNotificationMessageArrived is called. " + miPushMessage);
        String content = miPushMessage != null ? miPushMessage.getContent() : "";
        int notifyId = miPushMessage != null ? miPushMessage.getNotifyId() : 0;
        dispatchMessage(context, MODEL, content, TYPE_ARRIVED, notifyId);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null instead of throwing, and the first argument
        // is logged as the regid.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Logger.v(TAG, "onCommandResult is called. " + message.toString() + ", regid " + cmdArg1);
        if ("register".equals(command)) {
            // Result code 0 counts as success; on failure regId keeps its earlier value and
            // nothing is broadcast.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                sendBindDeviceBroadcast(context, MODEL, regId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        Logger.i(TAG, "onReceiveRegisterResult is called. " + message.toString() + ", regid " + cmdArg1);
        // Repeats the register handling of onCommandResult, so a registration reported through
        // both callbacks sends the bind broadcast twice.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                sendBindDeviceBroadcast(context, MODEL, regId);
            }
        }
    }

    /**
     * The action is prefixed with the caller's package name, so only receivers registered for that
     * exact action get it; the extras carry model and cloud_user_id.
     */
    public static void sendBindDeviceBroadcast(Context context, int model, String cloudUserID) {
        Intent broadcast = new Intent();
        broadcast.putExtra("model", model);
        broadcast.putExtra("cloud_user_id", cloudUserID);
        broadcast.setAction(context.getPackageName() + ".action.broadcast.binddevice");
        context.sendBroadcast(broadcast);
    }

    /**
     * Maps the type code to one push client call: 0 is pass-through, 1 is arrived and 2 is
     * clicked. For example, a click on notification 7 calls onNotificationClicked(2, content, 7).
     */
    public static void dispatchMessage(Context context, int model, String msg, int type, int notifyId) {
        if (TYPE_PASS_THROUGH == type) {
            PushServerClient.getInstance().onPassThroughMessage(model, msg, notifyId);
        } else if (TYPE_ARRIVED == type) {
            PushServerClient.getInstance().onNotificationArrived(model, msg, notifyId);
        } else if (TYPE_CLICKED == type) {
            PushServerClient.getInstance().onNotificationClicked(model, msg, notifyId);
        } else {
            Logger.e(TAG, "invalid type %d", type);
        }

    }
}

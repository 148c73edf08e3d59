package com.welvavan.widget.pushserver;

/**
 * Where the push channels (Xiaomi, Huawei, ...) hand their messages in: each goes to
 * {@link PushMessageHandler} under the channel's model id. The notification id is the one the
 * channel's SDK showed the message under; the handler posts its own notifications.
 */
public class PushServerClient {

    private static PushServerClient instance;

    private PushServerClient() {
    }

    public static synchronized PushServerClient getInstance() {
        if (instance == null) {
            instance = new PushServerClient();
        }
        return instance;
    }

    /** A message delivered to the app without a notification. */
    public void onPassThroughMessage(int model, String message, int notifyId) {
        PushMessageHandler.getInstance().handleThrough(model, message);
    }

    /** A notification the channel has shown. */
    public void onNotificationArrived(int model, String message, int notifyId) {
        PushMessageHandler.getInstance().handleArrived(model, message);
    }

    /** A notification the user tapped. */
    public void onNotificationClicked(int model, String message, int notifyId) {
        PushMessageHandler.getInstance().handleClicked(model, message);
    }
}

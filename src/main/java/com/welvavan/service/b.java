package com.welvavan.service;

import com.welvavan.data.message.MsgCounts;

/**
 * Message notifications for the Baidu push receiver.
 */
public class b {

    private static final b INSTANCE = new b();

    private b() {
    }

    public static b nN() {
        return INSTANCE;
    }

    /**
     * Clears the current message notification.
     */
    public void nO() {
        MessageNotification.getInstance().cleanNotify();
    }

    /**
     * Shows a message notification for the new counts.
     */
    public void a(String title, String content, MsgCounts counts) {
        MessageNotification.getInstance().NotifyMessage(title, content, counts);
    }
}

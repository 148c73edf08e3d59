/*
 * For each share call, this posts event code 4358 under StatusCodes to the UI thread through
 * EventNotifyCenter; it reads no parameters.
 */
package com.welvavan.utils.jsbridge.call;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

/**
 * 分享事件 API
 */
public class ShareEventProcessor extends BaseJsProcessor {

    private final static String processorName = "ShareProcessor";

    @Override
    public void handle(String params, JsCallback callback) {
        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4358);
    }
}

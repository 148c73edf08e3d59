package com.welvavan.module.magicplanet.message.result;

import com.welvavan.module.BaseInfo;

/**
 * Answer of sending a chat bot message: result is the id of the chat whose reply is pulled next.
 */
public class SendMessageResult extends BaseInfo {
    public String result;
}

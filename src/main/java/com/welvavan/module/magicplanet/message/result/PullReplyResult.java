package com.welvavan.module.magicplanet.message.result;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.magicplanet.message.PullReplyBean;

/**
 * Answer of pulling the reply of a chat.
 */
public class PullReplyResult extends BaseInfo {
    public PullReplyBean result;
}

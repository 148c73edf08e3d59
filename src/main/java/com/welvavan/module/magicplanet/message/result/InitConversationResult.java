package com.welvavan.module.magicplanet.message.result;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.magicplanet.message.InitConversationBean;

/**
 * Answer of opening the conversation with an agent.
 */
public class InitConversationResult extends BaseInfo {
    public InitConversationBean result;
}

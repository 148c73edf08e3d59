package com.welvavan.module.magicplanet.message.result;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.magicplanet.message.GetMessageListBean;

/**
 * A page of the conversation's earlier messages.
 */
public class GetMessageListResult extends BaseInfo {
    public GetMessageListBean result;
}

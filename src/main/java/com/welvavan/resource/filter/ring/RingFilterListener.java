package com.welvavan.resource.filter.ring;

import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 资源过滤监听器
 */
public interface RingFilterListener extends FilterArgs {

    /**
     * Receives the RingInfo of a ring that a filter refused.
     */
    void onRingRejected(RingInfo ringInfo);

}

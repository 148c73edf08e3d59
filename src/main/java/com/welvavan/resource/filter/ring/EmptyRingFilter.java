/*
 * A RingFilterListener that does nothing when a ring is rejected.
 */
package com.welvavan.resource.filter.ring;

import com.welvavan.module.area.ring.RingInfo;

/**
 * 空实现的铃声过滤监听器
 */
public class EmptyRingFilter implements RingFilterListener {
    @Override
    public void onRingRejected(RingInfo ringInfo) {
        // do nothing
    }
}

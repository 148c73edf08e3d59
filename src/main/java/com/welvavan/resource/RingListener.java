/*
 * Callback interface that receives a RingInfo whenever the ring changes.
 */
package com.welvavan.resource;

import com.welvavan.module.area.ring.RingInfo;

public interface RingListener {

    void onRingChanged(RingInfo info);
}

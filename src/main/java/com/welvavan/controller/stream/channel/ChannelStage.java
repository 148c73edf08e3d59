/*
 * A stage that fetches a T for a channel and reports it through a monitor.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.controller.stream.monitor.Monitor;

public interface ChannelStage<T, P extends Channel> {

    void fetch(Monitor<T> monitor, P v);
}

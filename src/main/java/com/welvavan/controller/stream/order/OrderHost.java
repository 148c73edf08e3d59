/*
 * Holds a host, port and protocol, validated once in the constructor and never changed afterwards.
 */
package com.welvavan.controller.stream.order;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.framework.base.utils.Preconditions;

public class OrderHost {

    private final String host;
    private final int port;
    private final String protocol;

    public OrderHost(@NonNull String host, int port, @NonNull String protocol) {
        Preconditions.checkNotNull(host);
        // Zero and negative ports are rejected; no upper bound is checked.
        Preconditions.checkArgument(port > 0);
        Preconditions.checkNotNull(protocol);
        this.host = host;
        this.port = port;
        this.protocol = protocol;
    }

    /**
     * Takes the port from the StreamManager singleton's getNotificationIcon() and the protocol
     * from its getIntentClass(), so the constructor's checks apply to whatever those two calls
     * return.
     */
    public static OrderHost create(@NonNull String host) {
        Preconditions.checkNotNull(host);

        return new OrderHost(host,
                StreamManager.getInstance().getNotificationIcon(),
                StreamManager.getInstance().getIntentClass());
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }
}

/*
 * Marker stage type producing T for channel P; it declares nothing further.
 */
package com.welvavan.controller.stream.channel;

public interface RangeChannel<T, P extends Channel> extends ChannelStage<T, P> {

}

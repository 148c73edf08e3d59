/*
 * Marker stage type producing T for channel P; it declares nothing more.
 */
package com.welvavan.controller.stream.channel;

public interface FileReadyChannel<T, P extends Channel> extends ChannelStage<T, P> {

}

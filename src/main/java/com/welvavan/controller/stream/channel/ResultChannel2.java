/*
 * Extends Channel with no added members; P must be a Channel2.
 */
package com.welvavan.controller.stream.channel;

public interface ResultChannel2<T, P extends Channel2> extends Channel<T, P> {
}

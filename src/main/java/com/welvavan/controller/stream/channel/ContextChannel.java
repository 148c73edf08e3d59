/*
 * Marker interface that adds no members to Channel for context-bound channels.
 */
package com.welvavan.controller.stream.channel;

public interface ContextChannel<T, P extends OrderContext> extends Channel<T, P> {

}

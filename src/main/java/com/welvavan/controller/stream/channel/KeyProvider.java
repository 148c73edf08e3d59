/*
 * Declares a single method that derives a string key from a value of type T.
 */
package com.welvavan.controller.stream.channel;

public interface KeyProvider<T> {

    String key(T t);

}

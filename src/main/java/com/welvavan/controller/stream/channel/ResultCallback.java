/*
 * Single-method callback that receives one boolean result.
 */
package com.welvavan.controller.stream.channel;

public interface ResultCallback {

    void onResult(boolean result);
}

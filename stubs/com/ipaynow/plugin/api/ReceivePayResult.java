package com.ipaynow.plugin.api;

/**
 * Stand-in for the ipaynow plugin's result receiver, which no registry serves.
 */
public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams params);
}

/*
 * Callbacks for the stages of one network request: DNS lookup, connect, secure handshake, request
 * and response, with an error callback for each stage and one for the transfer.
 */
package com.welvavan.controller.stream.channel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import javax.annotation.Nullable;

interface NetworkEventListener {

  /**
   * Both the address list and the throwable may be null, so an implementation cannot assume that a
   * result or an error is present.
   */
  void onDnsResolved(
      String domainName, @Nullable List<InetAddress> inetAddressList, @Nullable Throwable t);

  void onConnected(InetSocketAddress inetSocketAddress, Proxy proxy);

  void onConnectFailed(
      InetSocketAddress inetSocketAddress, @Nullable Proxy proxy, @Nullable String protocol, @Nullable Throwable t);

  void onDnsStart(String domainName);

  void onConnectStart();

  void onSecureStart();

  void onSocketOpen();

  void onRequestSent();

  void onResponseStart();

  void onResponseEnd();

  void onDnsError(@Nullable Throwable t);

  void onConnectError(@Nullable Throwable t);

  void onSecureError(@Nullable Throwable t);

  void onRequestError(@Nullable Throwable t);

  void onResponseError(@Nullable Throwable t);

  void onTransferError(@Nullable Throwable t);

}

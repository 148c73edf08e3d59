/*
 * Empty event type that carries no data beyond its class.
 */
package com.welvavan.service.message.tcpclient;

public class ConnectEvent {
}

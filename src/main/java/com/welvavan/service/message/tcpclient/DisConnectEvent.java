/*
 * Empty event type whose only information is its class.
 */
package com.welvavan.service.message.tcpclient;

public class DisConnectEvent {
	
}

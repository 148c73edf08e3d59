package com.welvavan.controller.stream.channel;

/**
 * Coarse status callbacks. OrderEventDispatchChannel forwards each one to the order's listener.
 */
public interface ChannelListener  {
	
	public void onConnecting();

	public void onIdle();	

	public void onPrepareFailed(Throwable error);
	
	public void onResult ( Object msg )  ;	
}

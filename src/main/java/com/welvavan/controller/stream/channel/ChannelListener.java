/*
 * Callbacks for a stage's start, cancellation and failure, and its end with a message object.
 */
package com.welvavan.controller.stream.channel;

public interface ChannelListener  {
	
	public void onPostStart();

	public void onPostCancel();	

	public void onPostFailure(Throwable error);
	
	public void onPostEnd ( Object msg )  ;	
}

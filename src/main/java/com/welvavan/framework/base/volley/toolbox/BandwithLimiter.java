/*
 * Strategy for reading response bytes into a buffer, with optional throttling tied to the request;
 * it also reports its buffer size and whether limiting applies.
 */
package com.welvavan.framework.base.volley.toolbox;

import com.welvavan.framework.base.volley.Request;

import java.io.IOException;
import java.io.InputStream;

public interface BandwithLimiter<T extends Request> {
	
	public int read(InputStream inputStream, byte[] buffer, T request) throws IOException;
	
	public int getBufferSize();
	
	public boolean limit();
}

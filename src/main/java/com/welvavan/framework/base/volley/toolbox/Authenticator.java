/*
 * Supplies an auth token, possibly failing with AuthFailureError, and accepts tokens to
 * invalidate.
 */
package com.welvavan.framework.base.volley.toolbox;

import com.welvavan.framework.base.volley.AuthFailureError;

public interface Authenticator {
	
	public String getAuthToken() throws AuthFailureError;
	
	public void invalidateAuthToken(String authToken);
}

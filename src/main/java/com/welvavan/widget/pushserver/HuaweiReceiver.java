/*
 * Handles the push agent's token and message callbacks. A token is broadcast as the device binding
 * only when the selected push model is HUAWEI. Each incoming payload is decoded as UTF-8 and
 * handed to PushClient with the HUAWEI model value.
 */
package com.welvavan.widget.pushserver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.welvavan.logger.Logger;
import com.welvavan.service.PushBroadcasts;
import com.welvavan.utils.PushModelUtils;
import com.welvavan.widget.Constants;

public class HuaweiReceiver extends PushEventReceiver
{
	public static final String TAG = HuaweiReceiver.class.getSimpleName();
	
	@Override
    public void onToken(android.content.Context context, String token, android.os.Bundle extras) 
	{
		// extras must be non-null here; belongId is only logged.
		String belongId = extras.getString("belongId");
		String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
		Logger.info(TAG, "onToken(%s)", content);
		
		if(PushModelUtils.getPushModel() == Constants.Model.HUAWEI)
		{
			PushBroadcasts.sendBindDevice(Constants.Model.HUAWEI.Value(), token);
		}
	}
	
	@Override
	public boolean onPushMsg(android.content.Context ctx, byte[] msg, android.os.Bundle bundle) 
	{
		try 
		{
			String content = new String(msg, "UTF-8");
			Logger.info(TAG, "%s", content);
			
			PushClient.This().onMessage(Constants.Model.HUAWEI.Value(), content);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Returns false in every case, including when decoding or handling fails; the exception is
		// printed, not rethrown.
		return false;
	}
}

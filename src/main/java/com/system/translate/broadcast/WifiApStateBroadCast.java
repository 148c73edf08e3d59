/*
 * Reacts to hotspot state-change broadcasts by asking WifiApHelper for the current hotspot state
 * and logging it. Only the disabled, enabled and failed states are passed on, as a ScanEvent
 * notification carrying the matching ScanRunState string. The disabling, enabling and unknown
 * states are logged and go no further.
 */
package com.system.translate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.ScanEvent;
import com.system.translate.manager.ScanRunState;
import com.system.translate.manager.WifiApHelper;

public class WifiApStateBroadCast extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast whose action is not the hotspot state change is ignored. The state
        // constants are read from WifiApHelper fields, not used directly.
        if(WifiApHelper.getInstance().apStateChangedAction.equals( intent.getAction())){
            // The current state is queried from WifiApHelper when the broadcast arrives, not read
            // from the intent extras.
            int wifiState = WifiApHelper.getInstance().getWifiApState();  
            // Each branch compares against a WifiApHelper field. A value that matches none of them
            // is neither logged nor posted.
            if(wifiState ==WifiApHelper.apStateDisabled){  
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_DISABLED"); 
            	postWifiEvent(context,ScanRunState.AP_STATE_DISABLED);
            }else if(wifiState==WifiApHelper.apStateDisabling){  
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_DISABLING"); 
            }else if(wifiState==WifiApHelper.apStateEnabled){  
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_ENABLED"); 
            	postWifiEvent(context,ScanRunState.AP_STATE_ENABLED);
            }else if(wifiState==WifiApHelper.apStateEnabling){  
            	// Enabling is likewise only logged. The later enabled or failed broadcast is the
            	// one that produces an event.
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_ENABLING"); 
            }else if(wifiState==WifiApHelper.apStateFailed){  
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_FAILED"); 
            	postWifiEvent(context,ScanRunState.AP_STATE_FAILED);
            }else if(wifiState==WifiApHelper.apStateUnknown){  
            	Logger.info(this, "wifiState------ WIFI_AP_STATE_UNKNOWN"); 
            }         
            
        }
        
  }
  
    /**
     * Notifies ScanEvent observers with event code 257, passing the ScanRunState string as the
     * payload. Observers tell the three outcomes apart by that string. The context argument is not
     * read.
     */
    private void postWifiEvent(Context context ,String result){
        EventNotifyCenter.notifyEvent(ScanEvent.class,
        		257, result);
      }  

}

/*
 * Wraps the platform Wi-Fi service to read and switch both client Wi-Fi and the hotspot (AP) mode,
 * reaching hidden hotspot methods and constants by reflection. A single lazily created instance
 * binds to the application context at construction and immediately resolves the hotspot state
 * codes, so every later state comparison uses the device's own values. Callers query state through
 * the is/get methods and change it through the enable/disable methods. Connection details such as
 * the DHCP address and the current SSID are read on demand from the same service.
 */
package com.system.translate.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvavan.logger.Logger;
import com.system.util.ReflectField;
import com.system.util.ShareHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class WifiApHelper {
    private static final String TAG = "FakeWifiManager";
    /**
     * Built-in defaults for the hotspot state codes, used unless loadApStates finds the platform
     * constants; -1 is returned when the state cannot be read at all.
     */
    public static int apStateUnknown = -1;
    public static int apStateDisabling = 10;
    public static int apStateDisabled = 11;
    public static int apStateEnabling = 12;
    public static int apStateEnabled = 13;
    public static int apStateFailed = 14;

    /**
     * Broadcast action for hotspot state changes, replaced by the platform value when reflection
     * finds it.
     */
    public String apStateChangedAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private Context context;

    private WifiManager wifiManager;

    private WifiApHelper() {

        // ShareHelper must already hold the application context before the first getInstance call,
        // or construction fails.
        context = ShareHelper.getInstance().getApplicationContext();
        if(context==null)
            throw new IllegalStateException("app not initialized!!!!!");

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Resolves the state codes before any caller can compare against them.
        loadApStates();
    }

    /**
     * The holder class defers construction until getInstance first runs; an exception thrown by
     * the constructor there surfaces as an initializer error.
     */
    private static class SingletonHolder {
         public static WifiApHelper instance = new WifiApHelper();
    }

    public static WifiApHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void loadApStates() {
        {
            ReflectField filed = new ReflectField();
            filed.setType("android.net.wifi.WifiManager");
            filed.setName("WIFI_AP_STATE_CHANGED_ACTION");

            // A null result leaves the default action string in place.
            String temp = filed.getValue();
            if (temp != null) {
                apStateChangedAction = temp;
            }
        }

        apStateDisabling = readApStateValue("WIFI_AP_STATE_DISABLING", apStateDisabling);
        apStateDisabled = readApStateValue("WIFI_AP_STATE_DISABLED", apStateDisabled);
        apStateEnabling = readApStateValue("WIFI_AP_STATE_ENABLING", apStateEnabling);
        apStateEnabled = readApStateValue("WIFI_AP_STATE_ENABLED", apStateEnabled);
        apStateFailed = readApStateValue("WIFI_AP_STATE_FAILED", apStateFailed);
    }

    /**
     * Reads a WifiManager constant by name and parses it as an int, keeping defaultValue when the
     * lookup yields null or the text is not a number.
     */
    private int readApStateValue(String key, int defaultValue) {
        ReflectField filed = new ReflectField();
        filed.setType("android.net.wifi.WifiManager");
        filed.setName(key);

        String temp = filed.getValue();

        if (temp != null) {
            try {
                defaultValue = Integer.parseInt(temp);
            } catch (Exception e) {
                Logger.error(TAG, "getApValue error %s, key %s, defaultvalue %d", e, key, defaultValue);
            }
        }

        return defaultValue;
    }

    public int getWifiApState() {
        @SuppressWarnings("UnusedDeclaration")
        int state = apStateUnknown;
        try {
            WifiManager mWifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Looked up by reflection on each call; any failure leaves state at apStateUnknown.
            final Method wmMethod = mWifimanager.getClass().getMethod("getWifiApState");

            wmMethod.setAccessible(true);
            state = (Integer)wmMethod.invoke(mWifimanager);

        } catch (Exception e) {
            Logger.warn(TAG, "getWifiApState ERROR %s", e);
        }

        return state;
    }

    public boolean isWifiApEnabled() {
        return getWifiApState() == apStateEnabled;
    }
    
    public boolean isWifiApDisabled() {
        // Intermediate states such as disabling count as neither enabled nor disabled.
        return getWifiApState() == apStateDisabled;
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public boolean isWifiEnabled() {
        return getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public boolean isWifiDisabled() {
        return getWifiState() == WifiManager.WIFI_STATE_DISABLED;
    }

    /**
     * Returns true without acting when the hotspot is already disabled; otherwise passes the
     * current hotspot configuration back with enabled set to false, and reports false if that
     * lookup fails.
     */
    public boolean disableApWifi() {
    	boolean ret = true;
        if(!isWifiApDisabled()) {
        	try {
        		Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
        		method.setAccessible(true);

        		WifiConfiguration config = (WifiConfiguration)method.invoke(wifiManager);
        		ret = setWifiApEnabled(config, false);
        	} catch (Exception e) {
        		Logger.warn(TAG, "disableAPWifi error %s", e);
        		ret = false;
        	}
        }

    	return ret;
    }
    
    /** start or stop AP mode with the specified configuration through reflection.
	 * @param wifiConfig SSID, security and channel details as
	 *        part of WifiConfiguration
	 * @param enabled whether AP mode should be turned on
	 * @return {@code true} if the operation succeeds, {@code false} otherwise
	 */
    @SuppressWarnings("UnusedDeclaration")
	public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled) {
		// Only the three reflective exceptions are caught here, each leaving the result false.
		boolean ret = false;
		try {
			Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			method.setAccessible(true);
			ret = (Boolean)method.invoke(wifiManager, wifiConfig, enabled);
		} catch (NoSuchMethodException e) {
			Logger.warn(TAG, "setWifiApEnabled ERROR1 %s", e);
		} catch (InvocationTargetException e) {
			Logger.warn(TAG, "setWifiApEnabled ERROR2 %s", e);
		} catch (IllegalAccessException e) {
			Logger.warn(TAG, "setWifiApEnabled ERROR3 %s", e);
		}
		return ret;
	}

    public void enableWifi() {
        setWifiEnabled(true);
    }

    /**
     * Calls the platform only when the current state differs, so a request during an enabling or
     * disabling transition is still forwarded.
     */
    public void setWifiEnabled(boolean enable) {
        if (enable && !isWifiEnabled()) {
            wifiManager.setWifiEnabled(enable);
        } else if(!enable && !isWifiDisabled()) {
            wifiManager.setWifiEnabled(enable);
        }
    }

    public String getWifiIp() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        String ip = intToIp(dhcpInfo.ipAddress);

        Logger.info(TAG, "getWifiIp:----"+ip);
        return ip;
    }

    private String intToIp(int address) {
        @SuppressWarnings("UnnecessaryLocalVariable")
		String ip = (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + (address >> 24 & 0xFF);
        return ip;
    }

    /**
     * Returns null unless the Wi-Fi network is connected.
     */
    public String getSSID() {
        String ssid = null;
        if(isWifiConnected()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获得连接信息
            Logger.debug(TAG, "connect wifi get ssid wifi info = "+ wifiInfo);
            if(wifiInfo!=null) {
                ssid = wifiInfo.getSSID();
                // Strips the surrounding quotes the platform adds, so "Home" in quotes becomes
                // Home; a two-character value is left as is.
                if(ssid!=null && ssid.length() > 2 && ssid.charAt(0)== '"' && ssid.charAt(ssid.length()-1) == '"') {
                    ssid =  ssid.substring(1, ssid.length()-1);
                }
            }
        }

        return ssid;
    }

    /**
     * Only the CONNECTED state counts; connecting or suspended states return false.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = wifi.getState();

        return state == NetworkInfo.State.CONNECTED;
    }


    public void enableSavedNetworks() {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Passing false enables each saved network without disabling the others.
                wifiManager.enableNetwork(existingConfig.networkId, false);
            }

            // Persists the enabled flags; skipped when no configured list is returned.
            wifiManager.saveConfiguration();
        }
    }
}

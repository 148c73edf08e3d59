package com.system.util;

import android.net.wifi.WifiConfiguration;
import android.os.Build;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.List;

/**
 * Gives a saved Wi-Fi network a static address through the hidden WifiConfiguration API: the
 * StaticIpConfiguration from Lollipop on, the linkProperties field before it. Reflection failures
 * are thrown to the caller.
 */
public class IpConfigUtil {

	private static final boolean STATIC_CONFIG = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setIpAssignment(String assign, WifiConfiguration config) throws Exception {
		if (STATIC_CONFIG) {
			Class enumClass = Class.forName("android.net.IpConfiguration$IpAssignment");
			Object value = Enum.valueOf(enumClass, assign);
			config.getClass().getMethod("setIpAssignment", enumClass).invoke(config, value);
		} else {
			Field field = config.getClass().getField("ipAssignment");
			field.set(config, Enum.valueOf((Class) field.getType(), assign));
		}
	}

	public static void setIpAddress(InetAddress address, int prefixLength, WifiConfiguration config) throws Exception {
		Object linkAddress = Class.forName("android.net.LinkAddress")
				.getConstructor(InetAddress.class, int.class).newInstance(address, prefixLength);
		if (STATIC_CONFIG) {
			Object staticConfig = staticConfig(config);
			staticConfig.getClass().getField("ipAddress").set(staticConfig, linkAddress);
		} else {
			Object linkProperties = linkProperties(config);
			linkProperties.getClass().getMethod("addLinkAddress", linkAddress.getClass()).invoke(linkProperties, linkAddress);
		}
	}

	public static void setGateway(InetAddress gateway, WifiConfiguration config) throws Exception {
		if (STATIC_CONFIG) {
			Object staticConfig = staticConfig(config);
			staticConfig.getClass().getField("gateway").set(staticConfig, gateway);
		} else {
			Object route = Class.forName("android.net.RouteInfo").getConstructor(InetAddress.class).newInstance(gateway);
			Object linkProperties = linkProperties(config);
			linkProperties.getClass().getMethod("addRoute", route.getClass()).invoke(linkProperties, route);
		}
	}

	@SuppressWarnings("unchecked")
	public static void setDns(InetAddress dns1, InetAddress dns2, WifiConfiguration config) throws Exception {
		if (STATIC_CONFIG) {
			Object staticConfig = staticConfig(config);
			List<InetAddress> servers = (List<InetAddress>) staticConfig.getClass().getField("dnsServers").get(staticConfig);
			servers.clear();
			servers.add(dns1);
			servers.add(dns2);
		} else {
			Object linkProperties = linkProperties(config);
			linkProperties.getClass().getMethod("addDns", InetAddress.class).invoke(linkProperties, dns1);
			linkProperties.getClass().getMethod("addDns", InetAddress.class).invoke(linkProperties, dns2);
		}
	}

	/**
	 * The network's StaticIpConfiguration, created and attached when it has none.
	 */
	private static Object staticConfig(WifiConfiguration config) throws Exception {
		Object staticConfig = config.getClass().getMethod("getStaticIpConfiguration").invoke(config);
		if (staticConfig == null) {
			Class<?> staticClass = Class.forName("android.net.StaticIpConfiguration");
			staticConfig = staticClass.newInstance();
			config.getClass().getMethod("setStaticIpConfiguration", staticClass).invoke(config, staticConfig);
		}
		return staticConfig;
	}

	private static Object linkProperties(WifiConfiguration config) throws Exception {
		return config.getClass().getField("linkProperties").get(config);
	}
}

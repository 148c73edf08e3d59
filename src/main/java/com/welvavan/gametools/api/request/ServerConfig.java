package com.welvavan.gametools.api.request;

import com.welvavan.module.ServerUrls;

/**
 * Where the tool's game requests go. In debug mode a server address typed into the search box
 * replaces the tools host.
 */
public class ServerConfig {

	private static boolean debugMode = false;
	private static String serverIp = null;

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void setServerIp(String ip) {
		serverIp = ip;
	}

	public static String getHost() {
		if (debugMode && serverIp != null) {
			return "http://" + serverIp;
		}
		return ServerUrls.toolsHost;
	}
}

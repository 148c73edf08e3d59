package com.welvavan.gametools.ServiceBase;

/**
 * Statistics events of the tool's app shop and plugins.
 */
public class StatisticsApp extends com.welvavan.StatisticsApp {

	private static StatisticsApp mInstance = null;

	public static synchronized StatisticsApp getInstance() {
		if (mInstance == null) {
			mInstance = new StatisticsApp();
		}
		return mInstance;
	}

	/**
	 * @param action "dl" when a download starts, "ok" when it finished
	 */
	public void SendTongji_AppShop(String packName, String action) {
		send("tool_appshop", packName, action);
	}

	public void SendTongji_AppShopKuaiKuai(String url, String packName, boolean start) {
		send("tool_appshop_kuaikuai", url, packName, start);
	}

	public void SendTongji_PluginClick(String plugin) {
		send("tool_plugin_click", plugin);
	}
}

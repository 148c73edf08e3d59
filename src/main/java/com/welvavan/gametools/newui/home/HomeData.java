package com.welvavan.gametools.newui.home;

import com.welvavan.gametools.api.data.crack.GameMenu;

import org.json.JSONObject;

/**
 * The home screen's data: its game menu.
 */
public class HomeData {

	private final GameMenu menu;

	public HomeData(JSONObject json) {
		menu = new GameMenu(json);
	}

	public GameMenu getMenu() {
		return menu;
	}
}

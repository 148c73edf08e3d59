/*
 * Keeps the local user's nickname, icon index and id. Each is resolved lazily on first read, from
 * PreferenceStore or from a default, and then cached in the field. The setters for nickname and
 * icon also write through to the store.
 */
package com.system.view.dao;

import android.os.Build;

import com.shareapp.ishare.R;
import com.system.util.PreferenceStore;
import com.system.util.ShareHelper;
import com.system.util.UserIdGenerator;
import com.system.view.manager.ShareDeviceManager;

public class UserConfig {
	
	private String nick = null;
	private int iconId = 0;
	private String userId = "";
	
	public UserConfig(){
		getId();
	}
	
	public String getNick() {
		// The lookup order is the field, then the stored USER_NICK, then the device model, then a
		// generated name; whichever default is chosen is saved, so later reads return it.
		if(this.nick == null || this.nick.trim().length() == 0){		
			nick = PreferenceStore.getInstance().getString("USER_NICK", "");
			if(nick == null || nick.equals("")){
				nick = Build.MODEL;//默认使用设备型号作为昵称
				if(nick == null || nick.equals("")){
					nick = generateDefaultNick();
				}
				PreferenceStore.getInstance().putString2("USER_NICK", nick);
			}
		}
		return nick;
	}
	
	public int getIcon_id() {
		// Zero means not yet loaded, so a stored index of 0 is re-read from the store on every
		// call; a missing index (-1) becomes a random value from 0 to iconCount minus 1 and is
		// saved.
		if(iconId == 0){
			iconId = PreferenceStore.getInstance().getInt("ICON_INDEX", -1);
			if(iconId == -1){
				iconId = (int)(Math.random()*ShareDeviceManager.getInstance().getIconCount());
				PreferenceStore.getInstance().putInt2("ICON_INDEX", iconId);
			}
		}
		return iconId;
	}

	public void setIcon_id(int icon_id) {
		this.iconId = icon_id;
		PreferenceStore.getInstance().putInt2("ICON_INDEX", icon_id);
	}

	public void setNick(String nick) {
		this.nick = UserIdGenerator.filterNickName(nick);
		PreferenceStore.getInstance().putString2("USER_NICK", this.nick);
	}

	public String getId() {
		if(this.userId == null || this.userId.trim().length() == 0){
			userId = ShareDeviceManager.getOpenUdid();
		}
		return userId;
	}

	public void setId(String id) {
		this.userId = id;
	}

	public String generateDefaultNick(){
		String name = ShareHelper.getInstance().getApplicationContext().getString(R.string.share_app_name);
		// Math.random()*90 lies in [0, 90), so the suffix runs from 10 to 99; for example, 0.5
		// gives 45 + 10 = 55.
		int last = 10+(int)(Math.random()*90);
		return name + last;
	}
	
}

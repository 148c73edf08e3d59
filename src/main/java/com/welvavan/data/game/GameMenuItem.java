/*
 * Holds one game menu entry, filled either from a JSON object or from a Parcel, with its nested
 * wish items. The JSON constructor reads flat fields plus the catelist array, while writeToParcel
 * and the private Parcel constructor must handle the same fields in the same order.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.widget.banner.BannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameMenuItem extends BannerInfo implements Parcelable 
{
	
	private long menuID;
	
	/**
	 * 游戏菜单LOGO
	 */
	private String menuLogo;
	
	private int menuType;
	
	private int openType;
	
	private long openId;
	
	private String categoryTitle;
	
	/**
	 * 愿望单列表
	 */
	private List<WishItem> wishList = new ArrayList<WishItem>();


	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Order here is the wire format: menuType, openType, menuID, openId, menuLogo,
		// categoryTitle, url, then the list. The Parcel constructor reads them back in exactly
		// this order, so a new field must be added to both.
		dest.writeInt(menuType);
		dest.writeInt(openType);
		dest.writeLong(menuID);
		dest.writeLong(openId);
		dest.writeString(menuLogo);
		dest.writeString(this.categoryTitle);
		dest.writeString(this.url);
		dest.writeList(wishList);		
	}

	private GameMenuItem(Parcel source)
	{
		menuType = source.readInt();
		openType = source.readInt();
		menuID = source.readLong();
		openId = source.readLong();
		menuLogo = source.readString();
		this.categoryTitle = source.readString();
		this.url = source.readString();
		// readList appends into the list made by the field initializer, using the WishItem class
		// loader to rebuild each element.
		source.readList(wishList, WishItem.class.getClassLoader());		
	}
	
	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<GameMenuItem> CREATOR = new Parcelable.Creator<GameMenuItem>() 
	{

		@Override
		public GameMenuItem createFromParcel(Parcel source) 
		{
			return new GameMenuItem(source);
		}

		@Override
		public GameMenuItem[] newArray(int size) 
		{
			return new GameMenuItem[size];
		}
	};
	
	public GameMenuItem(){}
	
	public GameMenuItem(JSONObject json) throws JSONException{
		// A null object leaves every field at its default, and missing keys give 0 or an empty
		// string through the opt calls.
		if (json != null) {
			menuID = json.optLong("menuid");
			menuLogo = json.optString("menulogo");
			openType = json.optInt("opentype");
			openId = json.optLong("openid");
			categoryTitle = json.optString("categorytitle");
			// url, inherited from BannerInfo, is read from the same menulogo key as menuLogo.
			url = json.optString("menulogo");
			menuType = json.optInt("menutype");
			
			JSONArray itemArr = json.optJSONArray("catelist");
			WishItem wItem;
			if (itemArr != null) {
				// Each catelist element becomes one WishItem in array order, and an absent array
				// leaves the list empty.
				for (int i = 0; i < itemArr.length(); i++) {
					wItem = new WishItem(itemArr.optJSONObject(i));	
					wishList.add(wItem);
				}
			}
		}
	}	
	
	public long getMenuID() {
		return menuID;
	}

	public void setMenuID(long menuID) {
		this.menuID = menuID;
	}

	public String getMenuLogo() {
		return menuLogo;
	}

	public void setMenuLogo(String menuLogo) {
		this.menuLogo = menuLogo;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public long getOpenId() {
		return openId;
	}

	public void setOpenId(long openId) {
		this.openId = openId;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}
	
	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public List<WishItem> getWishList() {
		return wishList;
	}

	public void setWishList(List<WishItem> wishList) {
		this.wishList = wishList;
	}
	
}

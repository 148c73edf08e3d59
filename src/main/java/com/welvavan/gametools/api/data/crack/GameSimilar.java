/*
 * Holds one similar game's id, title and logo, read from a JSON object and passed between Android
 * components as a Parcelable.
 */
package com.welvavan.gametools.api.data.crack;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A game listed as similar to another: its id, title and logo.
 */
public class GameSimilar implements Parcelable {

	private long appId;
	private String appTitle;
	private String appLogo;

	/**
	 * A null json leaves the id 0 and the texts null.
	 */
	public GameSimilar(JSONObject json) {
		if (json != null) {
			// Missing keys do not throw: optLong falls back to 0 and optString to an empty string.
			appId = json.optLong("appid");
			appTitle = json.optString("apptitle");
			appLogo = json.optString("applogo");
		}
	}

	private GameSimilar(Parcel in) {
		// Reads fields in the same long, string, string order that writeToParcel writes them;
		// changing one side alone would mix up the values.
		appId = in.readLong();
		appTitle = in.readString();
		appLogo = in.readString();
	}

	public long getAppId() {
		return appId;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public String getAppLogo() {
		return appLogo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(appId);
		dest.writeString(appTitle);
		dest.writeString(appLogo);
	}

	/**
	 * Lets Android rebuild instances from a Parcel through the private constructor.
	 */
	public static final Creator<GameSimilar> CREATOR = new Creator<GameSimilar>() {
		@Override
		public GameSimilar createFromParcel(Parcel source) {
			return new GameSimilar(source);
		}

		@Override
		public GameSimilar[] newArray(int size) {
			return new GameSimilar[size];
		}
	};
}

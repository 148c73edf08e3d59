/*
 * A single game category, made of an id, a name, an image URL and an int type, that can be sent
 * through an Android Parcel. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR is the entry point the framework uses to rebuild an instance.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

public class GameCategory implements Parcelable {
	public int cateid;
	public String catename;
	public String imgurl;
	public int type;

	/**
	 * Reads cateid, catename, imgurl and type in the same order writeToParcel writes them.
	 */
	public GameCategory(Parcel in) {
		cateid = in.readInt();
		catename = in.readString();
		imgurl = in.readString();
		type = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cateid);
		dest.writeString(catename);
		dest.writeString(imgurl);
		dest.writeInt(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<GameCategory> CREATOR = new Creator<GameCategory>() {
		public GameCategory createFromParcel(Parcel source) {
			return new GameCategory(source);
		}

		public GameCategory[] newArray(int size) {
			return new GameCategory[size];
		}
	};
}

/*
 * Carries a list of GameInfo entries for a game tab, together with an int showToolbar value,
 * through an Android Parcel. After the base fields it writes the list and then showToolbar, and
 * the Parcel constructor reads them in that order.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;

public class GameTabMovieResp extends BaseInfo {
	public static final Parcelable.Creator<GameTabMovieResp> CREATOR = new Parcelable.Creator<GameTabMovieResp>() {
		@Override
		public GameTabMovieResp createFromParcel(Parcel source) {
			return new GameTabMovieResp(source);
		}

		@Override
		public GameTabMovieResp[] newArray(int size) {
			return new GameTabMovieResp[size];
		}
	};

	public ArrayList<GameInfo> movielist;
	public int showToolbar;

	public GameTabMovieResp() {
		movielist = new ArrayList<GameInfo>();
		movielist = new ArrayList<>();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(movielist);
		dest.writeInt(showToolbar);
	}

	public GameTabMovieResp(Parcel source) {
		super(source);
		// readTypedList fills an existing list, so one is allocated here first. That keeps
		// movielist non-null after reading, even when nothing was added to it.
		movielist = new ArrayList<>();
		source.readTypedList(movielist, GameInfo.CREATOR);
		showToolbar = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

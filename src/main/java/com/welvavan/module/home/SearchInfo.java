/*
 * Carries search output, a list of matched games and a list of recommended games, on top of
 * BaseMoreInfo. Both lists start empty for a new instance. In the parcel the base data comes
 * first, then gameapps, then recommends, and the constructor reads in that order, rebuilding each
 * game through GameInfo.CREATOR.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.module.BaseMoreInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchInfo extends BaseMoreInfo {

	public List<GameInfo> gameapps;
	public List<GameInfo> recommends;

	public SearchInfo() {
		gameapps = new ArrayList<GameInfo>();
		recommends = new ArrayList<GameInfo>();
	}

	@Override
	public String toString() {
		return "SearchInfo{" +
				"gameapps=" + gameapps +
				", recommends=" + recommends +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeTypedList(gameapps);
		parcel.writeTypedList(recommends);
	}

	public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {

		@Override
		public SearchInfo createFromParcel(Parcel in) {
			return new SearchInfo(in);
		}

		@Override
		public SearchInfo[] newArray(int size) {
			return new SearchInfo[size];
		}
	};

	protected SearchInfo(Parcel in) {
		super(in);
		// gameapps must be read before recommends; swapping the two reads would swap the two
		// lists.
		gameapps = in.createTypedArrayList(GameInfo.CREATOR);
		recommends = in.createTypedArrayList(GameInfo.CREATOR);
	}
}

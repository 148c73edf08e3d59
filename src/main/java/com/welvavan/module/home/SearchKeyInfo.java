/*
 * Pairs one GameInfo result with a list of keyword strings and carries both through a Parcel after
 * BaseInfo's data.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchKeyInfo extends BaseInfo {

	public GameInfo result;
	public List<String> keywords;

	public SearchKeyInfo() {
		keywords = new ArrayList<String>();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// writeParcelable records the class name with the object, so the reader needs a class
		// loader that can load GameInfo; a null result is written and read back as null.
		parcel.writeParcelable(result, flags);
		parcel.writeStringList(keywords);
	}

	public static final Creator<SearchKeyInfo> CREATOR = new Creator<SearchKeyInfo>() {

		@Override
		public SearchKeyInfo createFromParcel(Parcel in) {
			return new SearchKeyInfo(in);
		}

		@Override
		public SearchKeyInfo[] newArray(int size) {
			return new SearchKeyInfo[size];
		}
	};

	protected SearchKeyInfo(Parcel in) {
		super(in);
		result = in.readParcelable(GameInfo.class.getClassLoader());
		// createStringArrayList gives a new list, or null if a null list was written.
		keywords = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

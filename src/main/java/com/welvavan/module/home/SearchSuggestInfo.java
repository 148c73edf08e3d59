/*
 * Holds a list of suggestion strings on top of BaseInfo, starting empty for a new instance, and
 * carries it through a Parcel after the base class's data.
 */
package com.welvavan.module.home;

import android.os.Parcel;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestInfo extends BaseInfo {

	public List<String> list;

	public SearchSuggestInfo() {
		list = new ArrayList<String>();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeStringList(list);
	}

	public static final Creator<SearchSuggestInfo> CREATOR = new Creator<SearchSuggestInfo>() {

		@Override
		public SearchSuggestInfo createFromParcel(Parcel in) {
			return new SearchSuggestInfo(in);
		}

		@Override
		public SearchSuggestInfo[] newArray(int size) {
			return new SearchSuggestInfo[size];
		}
	};

	protected SearchSuggestInfo(Parcel in) {
		super(in);
		// Read after super(in) so the parcel position matches writeToParcel; a null list that was
		// written gives a null list.
		list = in.createStringArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

}

/*
 * Carries a list of ProfileSpaceStyle entries plus the obtainedIds integers on top of the
 * BaseMoreInfo state. writeToParcel writes the base part, then the styles, then the ids. The
 * Parcel constructor reads the same three parts in that order.
 */
package com.welvavan.module.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

public class SpaceStyleListInfo extends BaseMoreInfo implements Parcelable
{
	public ArrayList<ProfileSpaceStyle> spacelist;
	public List<Integer> obtainedIds; // 可使用的主题空间ID列表

	/**
	 * Neither list is created here, so both start as null.
	 */
	public SpaceStyleListInfo()
	{
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeTypedList(spacelist);
		dest.writeList(obtainedIds);
	}

	protected SpaceStyleListInfo(Parcel in)
	{
		super(in);
		spacelist = in.createTypedArrayList(ProfileSpaceStyle.CREATOR);
		obtainedIds = new ArrayList<>();
		// readList adds into the list passed in, hence the new ArrayList above. Each id was stored
		// as a tagged value and is rebuilt as an Integer.
		in.readList(obtainedIds, Integer.class.getClassLoader());
	}

	public static final Creator<SpaceStyleListInfo> CREATOR = new Creator<SpaceStyleListInfo>()
	{
		@Override
		public SpaceStyleListInfo createFromParcel(Parcel in)
		{
			return new SpaceStyleListInfo(in);
		}

		@Override
		public SpaceStyleListInfo[] newArray(int size)
		{
			return new SpaceStyleListInfo[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}

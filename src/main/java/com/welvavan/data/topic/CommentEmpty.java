/*
 * Holds no data and parcels as zero bytes. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so the Parcel position stays unchanged for whatever comes next.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentEmpty implements Parcelable
{
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	public CommentEmpty()
	{
	}

	protected CommentEmpty(Parcel in)
	{
	}

	public static final Creator<CommentEmpty> CREATOR = new Creator<CommentEmpty>()
	{
		@Override
		public CommentEmpty createFromParcel(Parcel in)
		{
			return new CommentEmpty(in);
		}

		@Override
		public CommentEmpty[] newArray(int size)
		{
			return new CommentEmpty[size];
		}
	};
}

/*
 * Carries an array of long ids across Android Parcel boundaries, serializing the inherited
 * BaseInfo fields first and then the array.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class TopicListOnCheckPraised extends BaseInfo implements Parcelable
{

	public long[] ids;

	public TopicListOnCheckPraised()
	{
	}

	protected TopicListOnCheckPraised(Parcel in)
	{
		super(in);
		// Reads in the same order writeToParcel writes, base fields first and then the array, or
		// the ids would be read from the wrong bytes.
		this.ids = in.createLongArray();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeLongArray(this.ids);
	}

	public static final Creator<TopicListOnCheckPraised> CREATOR = new Creator<TopicListOnCheckPraised>()
	{
		public TopicListOnCheckPraised createFromParcel(Parcel source)
		{
			return new TopicListOnCheckPraised(source);
		}

		public TopicListOnCheckPraised[] newArray(int size)
		{
			return new TopicListOnCheckPraised[size];
		}
	};
}

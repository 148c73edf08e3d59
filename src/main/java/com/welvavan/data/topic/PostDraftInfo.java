/*
 * Holds a post draft: id, title, description, creation time, a count, image and voice strings, and
 * an int rich flag. It parcels these in a fixed order, and the Parcel constructor and
 * writeToParcel must keep that order identical.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子草稿实体
 */
public class PostDraftInfo implements Parcelable
{
	public int draftId;
	public String title;
	public String desc;
	public long createTime;
	public int fontCount;
	public String image;
	public String voice;
	public int isRich;

	/**
	 * This is the only declared constructor, so the shown code builds instances only through
	 * CREATOR from a Parcel.
	 */
	protected PostDraftInfo(Parcel in)
	{
		draftId = in.readInt();
		title = in.readString();
		desc = in.readString();
		createTime = in.readLong();
		fontCount = in.readInt();
		image = in.readString();
		voice = in.readString();
		isRich = in.readInt();
	}

	public static final Creator<PostDraftInfo> CREATOR = new Creator<PostDraftInfo>()
	{
		@Override
		public PostDraftInfo createFromParcel(Parcel in)
		{
			return new PostDraftInfo(in);
		}

		@Override
		public PostDraftInfo[] newArray(int size)
		{
			return new PostDraftInfo[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Same sequence as the constructor reads: int, two strings, long, int, two strings, int.
		dest.writeInt(draftId);
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeLong(createTime);
		dest.writeInt(fontCount);
		dest.writeString(image);
		dest.writeString(voice);
		dest.writeInt(isRich);
	}
}

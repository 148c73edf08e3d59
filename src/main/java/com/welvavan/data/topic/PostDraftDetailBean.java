/*
 * Wraps a single draft detail and parcels only that draft. Neither writeToParcel nor the Parcel
 * constructor touches BaseInfo's fields, so both sides still match.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 草稿详情
 */
public class PostDraftDetailBean extends BaseInfo
{
	public PostDraftDetailInfo draft;

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// writeParcelable stores the class name with the object, so reading it back needs a class
		// loader that can find PostDraftDetailInfo; a null draft comes back as null.
		dest.writeParcelable(draft, flags);
	}

	protected PostDraftDetailBean(Parcel in)
	{
		draft = in.readParcelable(PostDraftDetailInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<PostDraftDetailBean> CREATOR = new Parcelable.Creator<PostDraftDetailBean>()
	{
		@Override
		public PostDraftDetailBean createFromParcel(Parcel in)
		{
			return new PostDraftDetailBean(in);
		}

		@Override
		public PostDraftDetailBean[] newArray(int size)
		{
			return new PostDraftDetailBean[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}

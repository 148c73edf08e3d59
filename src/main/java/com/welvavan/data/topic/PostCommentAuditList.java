/*
 * Carries a list of comment items on top of BaseMoreInfo's fields. It parcels the superclass
 * fields first and then the list, and the Parcel constructor reads them back in the same order.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.List;

public class PostCommentAuditList extends BaseMoreInfo
{
	public List<CommentItem> comments;

	public PostCommentAuditList()
	{
	}

	/**
	 * Reads only the comment list from the Parcel's current position and replaces comments. Unlike
	 * the Parcel constructor, it does not read BaseMoreInfo's fields first.
	 */
	public void readFromParcel(Parcel in)
	{
		comments = in.createTypedArrayList(CommentItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeTypedList(comments);
	}

	protected PostCommentAuditList(Parcel in)
	{
		// Superclass fields must be read before the list, matching writeToParcel.
		super(in);
		comments = in.createTypedArrayList(CommentItem.CREATOR);
	}

	public static final Parcelable.Creator<PostCommentAuditList> CREATOR = new Parcelable.Creator<PostCommentAuditList>()
	{
		@Override
		public PostCommentAuditList createFromParcel(Parcel in)
		{
			return new PostCommentAuditList(in);
		}

		@Override
		public PostCommentAuditList[] newArray(int size)
		{
			return new PostCommentAuditList[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}

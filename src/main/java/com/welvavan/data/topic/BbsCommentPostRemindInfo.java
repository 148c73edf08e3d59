/*
 * Holds a reply made of a message, a status code and a list of posting tips, and turns it into an
 * Android Parcel and back. The Parcel constructor and writeToParcel handle the fields in the same
 * order: msg, then the tip list, then status. Each tip in the list is written through
 * CreatePostTip's own writeToParcel and rebuilt through CreatePostTip.CREATOR, so the nested type
 * must keep its own read and write order in step as well.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 发帖/评论前弹窗提示
 */
public class BbsCommentPostRemindInfo implements Parcelable
{
	public String msg;
	public List<CreatePostTip> createPostTips;
	public int status;

	/**
	 * Reads in exactly the order writeToParcel writes; moving one read shifts every value after
	 * it.
	 */
	protected BbsCommentPostRemindInfo(Parcel in)
	{
		msg = in.readString();
		createPostTips = in.createTypedArrayList(CreatePostTip.CREATOR);
		status = in.readInt();
	}

	public static final Creator<BbsCommentPostRemindInfo> CREATOR = new Creator<BbsCommentPostRemindInfo>()
	{
		@Override
		public BbsCommentPostRemindInfo createFromParcel(Parcel in)
		{
			return new BbsCommentPostRemindInfo(in);
		}

		@Override
		public BbsCommentPostRemindInfo[] newArray(int size)
		{
			return new BbsCommentPostRemindInfo[size];
		}
	};

	/**
	 * Only status 1 counts as success; 0 or any other code returns false.
	 */
	public boolean isSucc()
	{
		return status == 1;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(msg);
		// Writes a length followed by each tip; createTypedArrayList in the constructor reads the
		// same layout, and a null list comes back as null.
		dest.writeTypedList(createPostTips);
		dest.writeInt(status);
	}

	/**
	 * One tip entry. Its type field is compared with TIP_TYPE_EVERYTIME, and a status of 1 marks
	 * the tip as open.
	 */
	public static class CreatePostTip implements Parcelable
	{
		/**
		 * 一次性提醒
		 */
		public static final int TIP_TYPE_ONCE = 0;
		/**
		 * 每次发帖回复都会提醒
		 */
		public static final int TIP_TYPE_EVERYTIME = 1;
		public String title;
		public String content;
		public int version;
		public long categoryId;
		public int type;
		public int status;
		public long createTime;
		public long updateTime;

		/**
		 * Eight fields in the same order as writeToParcel below: title, content, version,
		 * categoryId, type, status, createTime, updateTime.
		 */
		protected CreatePostTip(Parcel in)
		{
			title = in.readString();
			content = in.readString();
			version = in.readInt();
			categoryId = in.readLong();
			type = in.readInt();
			status = in.readInt();
			createTime = in.readLong();
			updateTime = in.readLong();
		}

		public static final Creator<CreatePostTip> CREATOR = new Creator<CreatePostTip>()
		{
			@Override
			public CreatePostTip createFromParcel(Parcel in)
			{
				return new CreatePostTip(in);
			}

			@Override
			public CreatePostTip[] newArray(int size)
			{
				return new CreatePostTip[size];
			}
		};

		/**
		 * True only for type 1. Type 0 (TIP_TYPE_ONCE) and any unknown value both return false.
		 */
		public boolean isEveryPostingRemindType()
		{
			return type == TIP_TYPE_EVERYTIME;
		}

		public boolean isOpenTip()
		{
			return status == 1;
		}

		/**
		 * Leaves out title, status and the two timestamps.
		 */
		@Override
		public String toString()
		{
			return "createPostTip{" +
					"content='" + content + '\'' +
					", version=" + version +
					", categoryId=" + categoryId +
					", type=" + type +
					'}';
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(title);
			dest.writeString(content);
			dest.writeInt(version);
			dest.writeLong(categoryId);
			dest.writeInt(type);
			dest.writeInt(status);
			dest.writeLong(createTime);
			dest.writeLong(updateTime);
		}
	}
}

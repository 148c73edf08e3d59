/*
 * Carries a list of recommended entries for a post page and parcels them after the fields of
 * BaseInfo. writeToParcel lets BaseInfo write first and then appends the list. The Parcel
 * constructor reads in the same order through super(in) and then createTypedArrayList. Each entry
 * in BbsRecommendTopicList parcels its seven fields in a fixed order: a jump type checked against
 * the ACTIVITY_JUMP_TYPE constants, a jump-mode string, title, cover URL, show time, seq and a
 * video flag.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情页最新活动的推荐
 */
public class BbsRecommendTopicInfo extends BaseInfo
{
	/**
	 * Starts as an empty list, so a default-built instance never holds null here; reading from a
	 * Parcel replaces it with whatever createTypedArrayList returns.
	 */
	public List<BbsRecommendTopicList> postList = new ArrayList<>();

	public BbsRecommendTopicInfo()
	{
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// BaseInfo's fields go first because super(in) in the Parcel constructor reads them first;
		// the two calls must stay paired.
		super.writeToParcel(dest, flags);
		dest.writeTypedList(postList);
	}

	protected BbsRecommendTopicInfo(Parcel in)
	{
		super(in);
		postList = in.createTypedArrayList(BbsRecommendTopicList.CREATOR);
	}

	public static final Parcelable.Creator<BbsRecommendTopicInfo> CREATOR = new Parcelable.Creator<BbsRecommendTopicInfo>()
	{
		@Override
		public BbsRecommendTopicInfo createFromParcel(Parcel in)
		{
			return new BbsRecommendTopicInfo(in);
		}

		@Override
		public BbsRecommendTopicInfo[] newArray(int size)
		{
			return new BbsRecommendTopicInfo[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static class BbsRecommendTopicList implements Parcelable
	{
		/**
		 * 帖子详情页
		 */
		public static final int ACTIVITY_JUMP_TYPE_TOPIC = 1;
		/**
		 * 游戏详情页
		 */
		public static final int ACTIVITY_JUMP_TYPE_GAME = 2;
		/**
		 * inner Web
		 */
		public static final int ACTIVITY_JUMP_TYPE_INNER_BROWSER = 3;
		/**
		 * 资讯详情页
		 */
		public static final int ACTIVITY_JUMP_TYPE_NEWS = 4;
		/**
		 * 外部跳转
		 */
		public static final int ACTIVITY_JUMP_TYPE_EXTERNAL_BROWSER = 5;
		/**
		 * App内操作
		 */
		public static final int ACTIVITY_JUMP_TYPE_ACTION = 6;

		/**
		 * 活动跳转类型 1-帖子详情页,2-游戏详情页
		 */
		public int type;
		public String jumpMode;
		public String title;
		public String coverUrl;
		public long showTime;
		public int seq;
		public int isVideoPost;

		public BbsRecommendTopicList()
		{
		}

		/**
		 * The int flag means video only when it is exactly 1; 0 or any other value gives false.
		 */
		public boolean isVideoPost()
		{
			return 1 == isVideoPost;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Same order as the Parcel constructor below: type, jumpMode, title, coverUrl,
			// showTime, seq, isVideoPost.
			dest.writeInt(type);
			dest.writeString(jumpMode);
			dest.writeString(title);
			dest.writeString(coverUrl);
			dest.writeLong(showTime);
			dest.writeInt(seq);
			dest.writeInt(isVideoPost);
		}

		protected BbsRecommendTopicList(Parcel in)
		{
			type = in.readInt();
			jumpMode = in.readString();
			title = in.readString();
			coverUrl = in.readString();
			showTime = in.readLong();
			seq = in.readInt();
			isVideoPost = in.readInt();
		}

		public static final Creator<BbsRecommendTopicList> CREATOR = new Creator<BbsRecommendTopicList>()
		{
			@Override
			public BbsRecommendTopicList createFromParcel(Parcel in)
			{
				return new BbsRecommendTopicList(in);
			}

			@Override
			public BbsRecommendTopicList[] newArray(int size)
			{
				return new BbsRecommendTopicList[size];
			}
		};

		@Override
		public int describeContents()
		{
			return 0;
		}
	}
}

/*
 * Holds a page of comments for a post, on top of the paging data from BaseMoreInfo. The list is
 * written after the superclass fields with writeTypedList and rebuilt through
 * TopicCommentItem.CREATOR, so each element is restored as a TopicCommentItem.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;
import java.util.List;

/***
 *         贴子评论的信息
 */
public class TopicCommentInfo extends BaseMoreInfo {

	public List<TopicCommentItem> comments = new ArrayList<>();

	public TopicCommentInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.comments);
	}

	protected TopicCommentInfo(Parcel in) {
		super(in);

		// createTypedArrayList returns null when a null list was written, so comments can be null
		// after unparcelling even though it starts as an empty list.
		this.comments = in.createTypedArrayList(TopicCommentItem.CREATOR);
	}

	public static final Parcelable.Creator<TopicCommentInfo> CREATOR = new Parcelable.Creator<TopicCommentInfo>() {
		@Override
		public TopicCommentInfo createFromParcel(Parcel source) {
			return new TopicCommentInfo(source);
		}

		@Override
		public TopicCommentInfo[] newArray(int size) {
			return new TopicCommentInfo[size];
		}
	};
}

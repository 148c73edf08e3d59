/*
 * Holds a page of recommended posts for a sub-area together with the category filters shown above
 * them, and passes both through Parcels. The base class fields go first, then more, start,
 * postListId, posts and categoryList; the Parcel constructor reads them in that same order, so
 * adding a field means changing both places in step.
 */
package com.welvavan.data.game.subarea;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.BaseInfo;

import java.util.List;

/**
 * 子专区推荐帖子
 */
public class RecommendTopicInfo extends BaseInfo {

	public int more;
	public String start;
	public long postListId;
	public List<TopicItem> posts;
	public List<Category> categoryList;

	public RecommendTopicInfo() {
	}

	protected RecommendTopicInfo(Parcel in) {
		// The base state must be read first because writeToParcel writes it first.
		super(in);
		this.more = in.readInt();
		this.start = in.readString();
		this.postListId = in.readLong();
		// createTypedArrayList gives null when a null list was written, so posts and categoryList
		// may be null after unparceling.
		this.posts = in.createTypedArrayList(TopicItem.CREATOR);
		this.categoryList = in.createTypedArrayList(Category.CREATOR);
	}

	public static final Parcelable.Creator<RecommendTopicInfo> CREATOR =
			new Parcelable.Creator<RecommendTopicInfo>() {
				@Override
				public RecommendTopicInfo createFromParcel(Parcel source) {
					// Both overrides forward to helper methods that just call the constructor or
					// allocate the array.
					return readRecommendTopicInfo(source);
				}

				@Override
				public RecommendTopicInfo[] newArray(int size) {
					return newRecommendTopicInfoArray(size);
				}

				public RecommendTopicInfo readRecommendTopicInfo(Parcel source) {
					return new RecommendTopicInfo(source);
				}

				public RecommendTopicInfo[] newRecommendTopicInfoArray(int size) {
					return new RecommendTopicInfo[size];
				}
			};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.more);
		dest.writeString(this.start);
		dest.writeLong(this.postListId);
		dest.writeTypedList(posts);
		dest.writeTypedList(categoryList);
	}

	/**
	 * One filter button above the list: its id is sent back as the list's category.
	 */
	public static class Category implements Parcelable {
		public int id;
		public String name;

		public Category() {
		}

		protected Category(Parcel in) {
			// Reads id then name, matching the write order below.
			this.id = in.readInt();
			this.name = in.readString();
		}

		public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
			@Override
			public Category createFromParcel(Parcel source) {
				return new Category(source);
			}

			@Override
			public Category[] newArray(int size) {
				return new Category[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(this.name);
		}
	}
}

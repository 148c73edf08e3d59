/*
 * Adds a News entity to BaseInfo and parcels it after whatever the base class writes.
 */
package com.welvavan.data.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.news.News;

public class NewsInfo extends BaseInfo{
	public News entity;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields go first here and super(in) reads them first, so the entity always
		// follows them; changing the order on only one side would misalign the reads.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.entity, flags);
	}

	public NewsInfo() {}

	protected NewsInfo(Parcel in) {
		super(in);
		// Uses News's class loader so that the nested entity can be rebuilt, and a null entity
		// comes back as null.
		this.entity = in.readParcelable(News.class.getClassLoader());
	}

	public static final Parcelable.Creator<NewsInfo> CREATOR =
			new Parcelable.Creator<NewsInfo>() {
				public NewsInfo createFromParcel(Parcel source) {
					return new NewsInfo(source);
				}

				public NewsInfo[] newArray(int size) {
					return new NewsInfo[size];
				}
			};
}

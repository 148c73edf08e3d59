/*
 * Parcels a zone page made of a list of article entries plus one optional SpecTopicInfo, layered
 * on BaseMoreInfo's own parcel data. writeToParcel lets the base class write first, then the
 * article list, then the topic, and the Parcel constructor reads back in exactly that order. Each
 * nested class parcels its own fields with a matching writer and reader, and its CREATOR rebuilds
 * it.
 */
package com.welvavan.module.area.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class SpecialZoneInfoFour extends BaseMoreInfo {
	public static class SpecialZoneInfoSubItemFour implements Parcelable {
		public String url;
		public String title;

		public SpecialZoneInfoSubItemFour() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(this.url);
			out.writeString(this.title);
		}

		public SpecialZoneInfoSubItemFour(Parcel in) {
			this.url = in.readString();
			this.title = in.readString();
		}

		public static final Parcelable.Creator<SpecialZoneInfoSubItemFour> CREATOR = new Parcelable.Creator<SpecialZoneInfoSubItemFour>() {
			public SpecialZoneInfoSubItemFour createFromParcel(Parcel in) {
				return new SpecialZoneInfoSubItemFour(in);
			}

			public SpecialZoneInfoSubItemFour[] newArray(int size) {
				return new SpecialZoneInfoSubItemFour[size];
			}
		};
	}

	public static class SpecialZoneInfoItemFour implements Parcelable {
		public int id;
		public String logo;
		public String title;
		public String author;
		public String articleUrl;
		public String desc;
        public String createTime;
        public int isVideo;

		public SpecialZoneInfoItemFour() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.id);
			out.writeString(this.logo);
			out.writeString(this.title);
			out.writeString(this.author);
			out.writeString(this.articleUrl);
			out.writeString(this.desc);
            out.writeString(this.createTime);
            out.writeInt(this.isVideo);
		}

		public SpecialZoneInfoItemFour(Parcel in) {
			this.id = in.readInt();
			this.logo = in.readString();
			this.title = in.readString();
			this.author = in.readString();
			this.articleUrl = in.readString();
			this.desc = in.readString();
            this.createTime = in.readString();
            this.isVideo = in.readInt();
		}

		public static final Parcelable.Creator<SpecialZoneInfoItemFour> CREATOR = new Parcelable.Creator<SpecialZoneInfoItemFour>() {
			public SpecialZoneInfoItemFour createFromParcel(Parcel in) {
				return new SpecialZoneInfoItemFour(in);
			}

			public SpecialZoneInfoItemFour[] newArray(int size) {
				return new SpecialZoneInfoItemFour[size];
			}
		};
	}

	/**
	 * Both constructors leave it non-null, so writeTypedList gets a list; an empty list parcels as
	 * a count of zero and comes back empty.
	 */
	public ArrayList<SpecialZoneInfoItemFour> articlelist = new ArrayList<SpecialZoneInfoItemFour>();
	/**
	 * May stay null; writeParcelable then records a null marker and readParcelable hands back
	 * null, so readers must check it.
	 */
	public SpecTopicInfo topic;

	public SpecialZoneInfoFour() {
		this.articlelist = new ArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base data goes first because the constructor calls super(in) before reading anything
		// here; e.g. with two articles the parcel holds base data, the count 2, article one's
		// eight fields, article two's eight fields, then the topic.
		super.writeToParcel(out, flags);
		out.writeTypedList(this.articlelist);
		out.writeParcelable(this.topic, 0);
	}

	public SpecialZoneInfoFour(Parcel in) {
		super(in);
		this.articlelist = new ArrayList();
		in.readTypedList(this.articlelist, SpecialZoneInfoItemFour.CREATOR);
		this.topic = ((SpecTopicInfo) in.readParcelable(SpecTopicInfo.class.getClassLoader()));
	}

	public static final Parcelable.Creator<SpecialZoneInfoFour> CREATOR = new Parcelable.Creator<SpecialZoneInfoFour>() {
		public SpecialZoneInfoFour createFromParcel(Parcel in) {
			return new SpecialZoneInfoFour(in);
		}

		public SpecialZoneInfoFour[] newArray(int size) {
			return new SpecialZoneInfoFour[size];
		}
	};
}

/*
 * Parcels a zone page holding a list of topic entries and one optional SpecTopicInfo on top of
 * BaseMoreInfo's parcel data. writeToParcel writes base data, then the list, then the topic, and
 * the Parcel constructor reads them back in that order. Each list entry carries the same five
 * fields in the same order as SpecTopicInfo, but through its own class and CREATOR, so the two
 * formats are separate.
 */
package com.welvavan.module.area.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class SpecialZoneInfoOne extends BaseMoreInfo {
	public static class SpecialZoneInfoSubItemOne implements Parcelable {
		public String iconUrl;
		public String title;

		public SpecialZoneInfoSubItemOne() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(this.iconUrl);
			out.writeString(this.title);
		}

		public SpecialZoneInfoSubItemOne(Parcel in) {
			this.iconUrl = in.readString();
			this.title = in.readString();
		}

		public static final Parcelable.Creator<SpecialZoneInfoSubItemOne> CREATOR = new Parcelable.Creator<SpecialZoneInfoSubItemOne>() {
			public SpecialZoneInfoSubItemOne createFromParcel(Parcel in) {
				return new SpecialZoneInfoSubItemOne(in);
			}

			public SpecialZoneInfoSubItemOne[] newArray(int size) {
				return new SpecialZoneInfoSubItemOne[size];
			}
		};
	}

	public static class SpecialZoneInfoItemOne implements Parcelable {
		public int id;
		public String logo;
		public String name;
		public String desc;
		public int openModel;

		public SpecialZoneInfoItemOne() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(this.id);
			out.writeString(this.logo);
			out.writeString(this.name);
			out.writeString(this.desc);
			out.writeInt(this.openModel);
		}

		public SpecialZoneInfoItemOne(Parcel in) {
			this.id = in.readInt();
			this.logo = in.readString();
			this.name = in.readString();
			this.desc = in.readString();
			this.openModel = in.readInt();
		}

		public static final Parcelable.Creator<SpecialZoneInfoItemOne> CREATOR = new Parcelable.Creator<SpecialZoneInfoItemOne>() {
			public SpecialZoneInfoItemOne createFromParcel(Parcel in) {
				return new SpecialZoneInfoItemOne(in);
			}

			public SpecialZoneInfoItemOne[] newArray(int size) {
				return new SpecialZoneInfoItemOne[size];
			}
		};
	}

	/**
	 * Both constructors replace it with a fresh empty list, so it starts non-null and an empty
	 * list parcels as a count of zero.
	 */
	public ArrayList<SpecialZoneInfoItemOne> topiclist = new ArrayList<SpecialZoneInfoItemOne>();
	public SpecTopicInfo topic;

	public SpecialZoneInfoOne() {
		this.topiclist = new ArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Base data first matches super(in) running first in the Parcel constructor; e.g. three
		// topics give base data, the count 3, three five-field entries, then the topic or a null
		// marker.
		super.writeToParcel(out, flags);
		out.writeTypedList(this.topiclist);
		out.writeParcelable(this.topic, 0);
	}

	public SpecialZoneInfoOne(Parcel in) {
		super(in);
		this.topiclist = new ArrayList();
		in.readTypedList(this.topiclist, SpecialZoneInfoItemOne.CREATOR);
		// A topic that was null at write time comes back as null here.
		this.topic = ((SpecTopicInfo) in.readParcelable(SpecTopicInfo.class.getClassLoader()));
	}

	public static final Parcelable.Creator<SpecialZoneInfoOne> CREATOR = new Parcelable.Creator<SpecialZoneInfoOne>() {
		public SpecialZoneInfoOne createFromParcel(Parcel in) {
			return new SpecialZoneInfoOne(in);
		}

		public SpecialZoneInfoOne[] newArray(int size) {
			return new SpecialZoneInfoOne[size];
		}
	};
}

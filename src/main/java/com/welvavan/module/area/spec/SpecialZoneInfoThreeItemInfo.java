/*
 * Parcels a zone page that is only a list of article entries on top of BaseMoreInfo's parcel data,
 * with no topic field. writeToParcel writes base data then the list, and the Parcel constructor
 * reads them in the same order.
 */
package com.welvavan.module.area.spec;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseMoreInfo;

import java.util.ArrayList;

public class SpecialZoneInfoThreeItemInfo extends BaseMoreInfo {
	public static class SpecialZoneInfoItemThree implements Parcelable {
		public int id;
		public String logo;
		public String title;
		public String author;
		public String articleUrl;
		public String desc;
		public String createTime;

		public SpecialZoneInfoItemThree() {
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
		}

		public SpecialZoneInfoItemThree(Parcel in) {
			this.id = in.readInt();
			this.logo = in.readString();
			this.title = in.readString();
			this.author = in.readString();
			this.articleUrl = in.readString();
			this.desc = in.readString();
			this.createTime = in.readString();
		}

		public static final Creator<SpecialZoneInfoItemThree> CREATOR = new Creator<SpecialZoneInfoItemThree>() {
			public SpecialZoneInfoItemThree createFromParcel(Parcel in) {
				return new SpecialZoneInfoItemThree(in);
			}

			public SpecialZoneInfoItemThree[] newArray(int size) {
				return new SpecialZoneInfoItemThree[size];
			}
		};
	}

	public ArrayList<SpecialZoneInfoItemThree> articlelist = new ArrayList<SpecialZoneInfoItemThree>();

	public SpecialZoneInfoThreeItemInfo() {
		this.articlelist = new ArrayList();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Must stay ahead of the list write because the constructor's super(in) consumes base data
		// first; for two articles the parcel holds base data, the count 2, then fourteen entry
		// fields.
		super.writeToParcel(out, flags);
		out.writeTypedList(this.articlelist);
	}

	public SpecialZoneInfoThreeItemInfo(Parcel in) {
		super(in);
		// Starts empty so readTypedList can fill it from the stored count through the item
		// CREATOR.
		this.articlelist = new ArrayList();
		in.readTypedList(this.articlelist, SpecialZoneInfoItemThree.CREATOR);
	}

	public static final Parcelable.Creator<SpecialZoneInfoThreeItemInfo> CREATOR = new Parcelable.Creator<SpecialZoneInfoThreeItemInfo>() {
		public SpecialZoneInfoThreeItemInfo createFromParcel(Parcel in) {
			return new SpecialZoneInfoThreeItemInfo(in);
		}

		public SpecialZoneInfoThreeItemInfo[] newArray(int size) {
			return new SpecialZoneInfoThreeItemInfo[size];
		}
	};
}

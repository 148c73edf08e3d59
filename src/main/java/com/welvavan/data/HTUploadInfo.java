/*
 * Holds the fid, url and size fields plus their gif-prefixed counterparts, built either from a
 * JSON object or restored from a Parcel, and also Java-serializable. Parcel writing and reading
 * both start with BaseInfo's part through super, then handle the six fields in one fixed order.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HTUploadInfo extends BaseInfo implements Parcelable, Serializable {

	/**
	 * A fixed serialVersionUID keeps Java-serialized instances readable as long as the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 642497099987742948L;

	private String fid;
	private String url;
	private int size;
	private String gifFid;
	private String gifUrl;
	private int gifSize;

	public static final Creator<HTUploadInfo> CREATOR = new Creator<HTUploadInfo>() {
		@Override
		public HTUploadInfo createFromParcel(Parcel in) {
			return new HTUploadInfo(in);
		}

		@Override
		public HTUploadInfo[] newArray(int size) {
			return new HTUploadInfo[size];
		}
	};

	/**
	 * Each key is read only when present and not JSON null, so missing keys leave strings null and
	 * sizes 0. For example, {"fid":"a","size":null} sets fid to "a" and keeps size 0. A value that
	 * getString or getInt cannot convert throws JSONException.
	 */
	public HTUploadInfo(JSONObject json) throws JSONException {
		if (!json.isNull("fid")) {
			this.fid = json.getString("fid");
		}
		if (!json.isNull("url")) {
			this.url = json.getString("url");
		}
		if (!json.isNull("size")) {
			this.size = json.getInt("size");
		}
		if (!json.isNull("gifFid")) {
			this.gifFid = json.getString("gifFid");
		}
		if (!json.isNull("gifUrl")) {
			this.gifUrl = json.getString("gifUrl");
		}
		if (!json.isNull("gifSize")) {
			this.gifSize = json.getInt("gifSize");
		}
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGifFid() {
		return gifFid;
	}

	public void setGifFid(String gifFid) {
		this.gifFid = gifFid;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "HTUploadInfo{" +
				"fid='" + fid + '\'' +
				", url='" + url + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// BaseInfo's data is written first to match super(in) in the Parcel constructor. Moving
		// this call would shift every field read after it.
		super.writeToParcel(dest, flags);
		dest.writeString(this.fid);
		dest.writeString(this.url);
		dest.writeInt(this.size);
		dest.writeString(this.gifFid);
		dest.writeString(this.gifUrl);
		dest.writeInt(this.gifSize);
	}

	protected HTUploadInfo(Parcel in) {
		super(in);
		this.fid = in.readString();
		this.url = in.readString();
		this.size = in.readInt();
		this.gifFid = in.readString();
		this.gifUrl = in.readString();
		this.gifSize = in.readInt();
	}
}

/*
 * Carries announcement text and whether the user has received the notice. It parcels BaseInfo's
 * fields first, then hasExpress, then announceText.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

/**
 * 社区规范公示
 */
public class BbsRegulationInfo extends BaseInfo
{
	public String announceText;
	private int hasExpress; // 用户是否接收到了公式通知 0-未接收到(相当于未读，还需要弹窗) 1-已接收到

	public BbsRegulationInfo()
	{
	}

	/**
	 * True only when hasExpress is 0 (not yet received); 1 or any other value hides the tip.
	 */
	public boolean isShowBbsRegulationTip()
	{
		return hasExpress == 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This order must match the constructor: super fields, then the int, then the text.
		super.writeToParcel(dest, flags);
		dest.writeInt(hasExpress);
		dest.writeString(announceText);
	}

	protected BbsRegulationInfo(Parcel in)
	{
		super(in);
		hasExpress = in.readInt();
		announceText = in.readString();
	}

	public static final Parcelable.Creator<BbsRegulationInfo> CREATOR = new Parcelable.Creator<BbsRegulationInfo>()
	{
		@Override
		public BbsRegulationInfo createFromParcel(Parcel in)
		{
			return new BbsRegulationInfo(in);
		}

		@Override
		public BbsRegulationInfo[] newArray(int size)
		{
			return new BbsRegulationInfo[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}
}

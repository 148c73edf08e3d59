/*
 * Adds four int button-style fields to Statement and carries them through a Parcel after the base
 * fields. Reads are positional, so writeToParcel and the Parcel constructor must keep the same
 * order.
 */
package com.welvavan.framework.base.widget.status.state;

import android.os.Parcel;

import com.welvavan.framework.base.widget.status.Statement;

public abstract class ClickableStatement extends Statement {

	/**
	 * button text style
	 */
	public int buttonText;
	/**
	 * As the fragments use them, a value of zero or less means unset and the default style is
	 * kept.
	 */
	public int buttonTextSize;
	public int buttonTextColor;
	public int buttonBackground;

	public ClickableStatement() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(this.buttonText);
		dest.writeInt(this.buttonTextSize);
		dest.writeInt(this.buttonTextColor);
		dest.writeInt(this.buttonBackground);
	}

	protected ClickableStatement(Parcel in) {
		super(in);

		this.buttonText = in.readInt();
		this.buttonTextSize = in.readInt();
		this.buttonTextColor = in.readInt();
		this.buttonBackground = in.readInt();
	}

}

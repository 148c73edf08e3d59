/*
 * Describes the loading state. It adds no fields of its own, and provides only a default style and
 * a Parcelable CREATOR that rebuilds instances through the base Parcel constructor.
 */
package com.welvavan.framework.base.widget.status.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.base.widget.status.Statement;
import com.welvavan.ui.component.R;

public class LoadingStatement extends Statement {

	// default style
	public static LoadingStatement generateDefault() {
		LoadingStatement state = new LoadingStatement();

		// general image and subtitle
		state.generalImg = R.drawable.common_loading3;
		state.generalSubtitle = R.string.loading;
		// A fixed 20 by 20 size, which LoadingFragment passes through dpToPx before setting it on
		// the progress bar.
		state.gerneralImgSize = new Size(20, 20);

		return state;
	}

	public LoadingStatement() {
		super();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No extra fields are written, so the base Parcel layout is the whole layout.
		super.writeToParcel(dest, flags);
	}

	private LoadingStatement(Parcel in) {
		super(in);
	}

	/**
	 * Declared as a Creator of Statement, but it returns LoadingStatement objects, so unparceling
	 * yields this subclass.
	 */
	public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>() {
		@Override
		public LoadingStatement createFromParcel(Parcel source) {
			return new LoadingStatement(source);
		}

		@Override
		public LoadingStatement[] newArray(int size) {
			return new LoadingStatement[size];
		}
	};
}

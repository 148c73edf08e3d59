package com.welvavan.framework.base.widget.status.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.ResourceIds;
import com.welvavan.framework.base.widget.status.Statement;

/**
 * The page shown when a list has nothing: the built-in layout with the "no data" text by
 * default, and no button.
 */
public class NoDataStatement extends ClickableStatement {

	public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>() {
		@Override
		public NoDataStatement createFromParcel(Parcel source) {
			return new NoDataStatement(source);
		}

		@Override
		public NoDataStatement[] newArray(int size) {
			return new NoDataStatement[size];
		}
	};

	public NoDataStatement() {
	}

	private NoDataStatement(Parcel in) {
		super(in);
	}

	public static NoDataStatement generateDefault() {
		NoDataStatement data = new NoDataStatement();
		data.generalImg = ResourceIds.Drawable.icon_error;
		data.generalSubtitle = ResourceIds.StringRes.no_list_data;
		data.generalSubtitleSize = 18;
		data.generalSubtitleColor = ResourceIds.Color.black_bb;
		return data;
	}
}

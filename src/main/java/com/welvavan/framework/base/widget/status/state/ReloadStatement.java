/*
 * Describes a load-error state with a reload button as a ClickableStatement. Parceling is handled
 * entirely by the superclass, and generateDefault fills in preset image, text, colour and size
 * values.
 */
package com.welvavan.framework.base.widget.status.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.ResourceIds;
import com.welvavan.framework.base.widget.status.Statement;

public class ReloadStatement extends ClickableStatement
{

	/**
	 * Typed as Creator of Statement, so it can stand wherever a Statement creator is expected,
	 * while still building ReloadStatement instances.
	 */
	public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>()
	{
		@Override
		public Statement createFromParcel(Parcel parcel)
		{
			return createStatement(parcel);
		}

		@Override
		public Statement[] newArray(int size)
		{
			return createArray(size);
		}

		public ReloadStatement createStatement(Parcel source)
		{
			return new ReloadStatement(source);
		}

		public ReloadStatement[] createArray(int size)
		{
			return new ReloadStatement[size];
		}
	};

	public ReloadStatement()
	{
	}

	/**
	 * Restores only inherited fields, matching writeToParcel, which writes nothing of its own.
	 */
	private ReloadStatement(Parcel in)
	{
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}

	/**
	 * Each call returns a fresh instance, so callers may change its fields without affecting later
	 * defaults.
	 */
	public static ReloadStatement generateDefault()
	{
		ReloadStatement data = new ReloadStatement();
		data.generalImg = ResourceIds.Drawable.icon_load_error;
		data.generalSubtitle = ResourceIds.StringRes.load_error;
		data.generalSubtitleSize = 18;
		data.generalSubtitleColor = ResourceIds.Color.black_bb;
		data.buttonText = ResourceIds.StringRes.click_button_reload;
		data.buttonBackground = ResourceIds.Drawable.bg_corner_rect_red_selector;
		data.buttonTextColor = ResourceIds.Color.white;
		data.buttonTextSize = 14;
		return data;
	}
}

package com.welvavan.framework.base.widget.status.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.framework.ResourceIds;
import com.welvavan.framework.base.widget.status.Statement;

/**
 * The page shown when the network is down: the built-in layout with a reload button by default.
 */
public class NetworkErrorStatement extends ClickableStatement {

	public static final Parcelable.Creator<Statement> CREATOR = new Parcelable.Creator<Statement>() {
		@Override
		public NetworkErrorStatement createFromParcel(Parcel source) {
			return new NetworkErrorStatement(source);
		}

		@Override
		public NetworkErrorStatement[] newArray(int size) {
			return new NetworkErrorStatement[size];
		}
	};

	public NetworkErrorStatement() {
	}

	private NetworkErrorStatement(Parcel in) {
		super(in);
	}

	public static NetworkErrorStatement generateDefault() {
		NetworkErrorStatement data = new NetworkErrorStatement();
		data.generalImg = ResourceIds.Drawable.icon_no_network;
		data.generalSubtitle = ResourceIds.StringRes.no_network;
		data.generalSubtitleSize = 18;
		data.generalSubtitleColor = ResourceIds.Color.black_bb;
		data.buttonText = ResourceIds.StringRes.click_button_reload;
		data.buttonBackground = ResourceIds.Drawable.bg_corner_rect_red_selector;
		data.buttonTextColor = ResourceIds.Color.white;
		data.buttonTextSize = 14;
		return data;
	}
}

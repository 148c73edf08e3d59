/*
 * The same paged list as TableList, but Parcelable so it can be passed in a Parcel. writeToParcel
 * and the private Parcel constructor must keep the same field order: hasMore as an int, then
 * start, then extData, then the list items.
 */
package com.welvavan.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.topic.TopicItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TableListParc<T> extends ArrayList<T> implements Parcelable {
	private static final long serialVersionUID = -8360746350643206279L;
	
	private Object extData;
	private boolean hasMore = false;
	private long start = 0;

	public TableListParc() {
	}
	
	/**
	 * Parses only the paging fields; a missing "more" counts as 0, so hasMore stays false.
	 */
	public TableListParc(JSONObject obj) throws JSONException
	{
		super();
		int hMore = obj.optInt("more");
		long st = obj.optLong("start");
		this.setStart(st);
		boolean hasMore = false;
		if(hMore!=0)
			hasMore = true;
		this.setHasMore(hasMore);
	}
	
	public Object getExtData() {
		return extData;
	}

	public boolean getHasMore() {
		return hasMore;
	}

	public long getStart() {
		return start;
	}
	
	public boolean isHasMore() {
		return hasMore;
	}

	public void setExtData(Object extData) {
		this.extData = extData;
	}

	public void setHasMore(boolean more) {
		this.hasMore = more;
	}

	public void setStart(long s) {
		this.start = s;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(hasMore ? 1 : 0);
		out.writeLong(start);
		// writeValue only handles types a Parcel can write, so extData and each list item must be
		// such a type.
		out.writeValue(extData);
		out.writeList(this);
	}
	
	public static final Parcelable.Creator<TableListParc> CREATOR
            = new Parcelable.Creator<TableListParc>() {
        public TableListParc createFromParcel(Parcel in) {
            return new TableListParc(in);
        }

        public TableListParc[] newArray(int size) {
            return new TableListParc[size];
        }
    };
    
    private TableListParc(Parcel in) {
    	hasMore = in.readInt() != 0;
    	start = in.readLong();
    	// Values are read with TopicItem's class loader, so Parcelable items from that loader can
    	// be rebuilt.
    	extData = in.readValue(TopicItem.class.getClassLoader());
    	in.readList(this, TopicItem.class.getClassLoader());
    }
}

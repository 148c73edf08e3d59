/*
 * An ArrayList that also carries paging info from a server reply: the start offset, whether more
 * items exist, and an arbitrary extra object.
 */
package com.welvavan.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TableList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1l;
	
	private Object extData;
	private boolean hasMore = false;
	private long start = 0;

	public TableList() {
	}
	
	/**
	 * Reads the paging fields only; items are added by the caller. A missing or zero "more" gives
	 * false, and any other value, such as 2, gives true.
	 */
	public TableList(JSONObject obj) throws JSONException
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
}

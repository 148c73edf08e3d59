package com.welvavan.gametools.api.data;

import java.util.List;

/**
 * One page of a list answer: its items, what they belong to (info), whether more pages follow and
 * where the next page starts.
 */
public class ListData {

	private final Object info;
	private final List<Object> list;
	private final boolean more;
	private final String start;

	public ListData(Object info, List<Object> list, boolean more, String start) {
		this.info = info;
		this.list = list;
		this.more = more;
		this.start = start;
	}

	public Object getInfo() {
		return info;
	}

	public List<Object> getList() {
		return list;
	}

	public boolean isMore() {
		return more;
	}

	public String getStart() {
		return start;
	}
}

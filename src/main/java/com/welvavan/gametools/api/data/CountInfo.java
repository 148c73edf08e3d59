package com.welvavan.gametools.api.data;

/**
 * The number shown on the home screen's message badge.
 */
public class CountInfo {

	private final int count;

	public CountInfo(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}

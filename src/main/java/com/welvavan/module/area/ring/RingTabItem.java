/*
 * Pairs a resource id with a tag string; equality and hashing use the resource id alone.
 */
package com.welvavan.module.area.ring;

public class RingTabItem {

	private int resourceId;
	
	private String tag;

	public RingTabItem(int resourceId, String tag) {
		super();
		this.resourceId = resourceId;
		this.tag = tag;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	/**
	 * Items with equal resourceId are equal whatever their tags, which matches hashCode. Changing
	 * resourceId while an item sits in a hash collection leaves it filed under the old hash.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		final RingTabItem item = (RingTabItem)obj;
		return resourceId == item.resourceId;
	}
	
	@Override
	public int hashCode() {
		return resourceId;
	}
}

package com.welvavan.widget.dialog;

/**
 * Menu entry. The tag is caller data handed back on click, and imageId stays 0 until setImageId is
 * called.
 */
public class MenuItem {
	private String title;
	private int imageId = 0;
	private Object tag;

	public MenuItem(Object tag, String title) {
		this.title = title;
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

}

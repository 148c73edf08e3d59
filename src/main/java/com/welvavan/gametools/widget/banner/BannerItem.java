package com.welvavan.gametools.widget.banner;

/**
 * An entry shown by a banner gallery: imageUrl is the picture.
 */
public abstract class BannerItem {

	public String imageUrl;

	/**
	 * Equal when the class and imageUrl match, so BannerGallery.setData skips an identical list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		BannerItem that = (BannerItem) o;
		return imageUrl != null ? imageUrl.equals(that.imageUrl) : that.imageUrl == null;
	}

	@Override
	public int hashCode() {
		return imageUrl != null ? imageUrl.hashCode() : 0;
	}
}

/*
 * Base for banner data whose equality and hash code depend only on url. Two null urls count as
 * equal, and objects of different classes are never equal.
 */
package com.welvavan.widget.banner;

/**
 * banner数据抽象
 */

public abstract class BannerItem
{
	public String url;

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		BannerItem that = (BannerItem) o;

		if (url != null ? !url.equals(that.url) : that.url != null)
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return url != null ? url.hashCode() : 0;
	}
}

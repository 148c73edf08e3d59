/*
 * Base for banner entries, holding only the url each entry carries.
 */
package com.welvavan.widget.banner;

public abstract class BannerInfo {
    public String url;
}

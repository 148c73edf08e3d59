package com.welvavan.module;

/**
 * A link offered for playing or watching online.
 */
public class UrlInfo {
    public String name;
    public String url;
}

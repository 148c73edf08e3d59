package com.welvavan.module.news;

/**
 * A news article as the simple news list shows it; the same fields as News.
 */
public class NewsInfo extends News {

    public NewsInfo() {
    }
}

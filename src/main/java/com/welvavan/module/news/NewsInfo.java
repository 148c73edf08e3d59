package com.welvavan.module.news;

public class NewsInfo {
}

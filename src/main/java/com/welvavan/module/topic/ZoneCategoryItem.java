package com.welvavan.module.topic;

public class ZoneCategoryItem {
}

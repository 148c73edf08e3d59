package com.welvavan.module.topic;

public class ZoneCategory {
}

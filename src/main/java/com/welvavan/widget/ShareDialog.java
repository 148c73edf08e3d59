package com.welvavan.widget;

public class ShareDialog {}

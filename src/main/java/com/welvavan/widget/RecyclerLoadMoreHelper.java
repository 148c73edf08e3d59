package com.welvavan.widget;

public class RecyclerLoadMoreHelper {}

package com.welvavan.widget.scrollable;

public class ScrollDuration {}

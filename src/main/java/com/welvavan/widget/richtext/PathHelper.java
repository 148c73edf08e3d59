package com.welvavan.widget.richtext;

public class PathHelper {}

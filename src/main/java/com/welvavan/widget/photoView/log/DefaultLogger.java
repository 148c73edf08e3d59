package com.welvavan.widget.photoView.log;

public class DefaultLogger {}

package com.welvavan.widget.textview;

public interface LinkListener {}

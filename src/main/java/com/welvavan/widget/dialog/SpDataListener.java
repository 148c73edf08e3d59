package com.welvavan.widget.dialog;

public interface SpDataListener {}

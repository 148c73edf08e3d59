package com.welvavan.widget.textview;

public class SimpleTextWatcher {}

package com.welvavan.widget.textview;

public class TouchLocateTextView extends android.widget.TextView {}

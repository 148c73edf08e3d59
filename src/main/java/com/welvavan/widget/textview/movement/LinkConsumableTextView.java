package com.welvavan.widget.textview.movement;

public class LinkConsumableTextView extends android.widget.TextView {}

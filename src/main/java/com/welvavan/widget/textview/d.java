package com.welvavan.widget.textview;

public class d {}

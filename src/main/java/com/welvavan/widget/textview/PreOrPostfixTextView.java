package com.welvavan.widget.textview;

public class PreOrPostfixTextView extends android.widget.TextView {}

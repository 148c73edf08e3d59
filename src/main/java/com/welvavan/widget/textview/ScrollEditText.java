package com.welvavan.widget.textview;

public class ScrollEditText extends android.widget.EditText {}

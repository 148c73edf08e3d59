package com.welvavan.widget.textview;

public class PinEntryEditText extends android.widget.EditText {}

package com.welvavan.widget.dialog;

public interface SingleButtonDialogListener {}

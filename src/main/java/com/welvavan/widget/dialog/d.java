package com.welvavan.widget.dialog;

public class d {}

package com.welvavan.widget.pushserver;

public class PushServerClient {}

package com.welvavan.widget.x5web;

public class X5WebView extends com.tencent.smtt.sdk.WebView {}

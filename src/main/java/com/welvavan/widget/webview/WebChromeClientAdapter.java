package com.welvavan.widget.webview;

public class WebChromeClientAdapter {}

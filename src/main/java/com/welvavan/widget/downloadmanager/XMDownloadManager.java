package com.welvavan.widget.downloadmanager;

public class XMDownloadManager {}

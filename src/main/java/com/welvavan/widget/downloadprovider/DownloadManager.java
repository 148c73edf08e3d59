package com.welvavan.widget.downloadprovider;

public class DownloadManager {}

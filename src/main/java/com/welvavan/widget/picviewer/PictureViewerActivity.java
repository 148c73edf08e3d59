package com.welvavan.widget.picviewer;

public class PictureViewerActivity extends android.app.Activity {}

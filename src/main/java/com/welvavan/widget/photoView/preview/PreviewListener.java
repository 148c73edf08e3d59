package com.welvavan.widget.photoView.preview;

public interface PreviewListener {}

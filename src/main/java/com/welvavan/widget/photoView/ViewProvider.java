package com.welvavan.widget.photoView;

public interface ViewProvider {}

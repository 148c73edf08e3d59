package com.welvavan.widget.radio;

public interface OnHierarchyChangeListener {}

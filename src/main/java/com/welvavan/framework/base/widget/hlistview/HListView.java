package com.welvavan.framework.base.widget.hlistview;

// SKELETON
public class HListView {
}

package com.welvavan.framework.base.widget.status.state;

// SKELETON
public class NetworkErrorStatement {
}

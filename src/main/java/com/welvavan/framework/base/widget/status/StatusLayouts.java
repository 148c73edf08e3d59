package com.welvavan.framework.base.widget.status;

// SKELETON
public class StatusLayouts {
}

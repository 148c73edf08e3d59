package com.welvavan.framework.base.widget.datetimepicker;

// SKELETON
public class TextViewWithCircularIndicator {
}

package com.welvavan.framework.base.widget.dialog;

// SKELETON
public class ConfirmDialog {
}

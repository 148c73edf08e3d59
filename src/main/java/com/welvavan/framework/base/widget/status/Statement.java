package com.welvavan.framework.base.widget.status;

// SKELETON
public abstract class Statement implements android.os.Parcelable {
}

package com.welvavan.framework.base.widget.status;

// SKELETON
public abstract class AbsStatusFragment<T extends Statement> extends android.support.v4.app.Fragment {
}

package com.welvavan.framework.base.widget.hlistview;

// SKELETON
public abstract class AdapterView<T extends android.widget.Adapter> extends android.view.ViewGroup {
    public AdapterView(android.content.Context context) { super(context); }
}

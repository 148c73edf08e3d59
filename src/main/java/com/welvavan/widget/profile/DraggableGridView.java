package com.welvavan.widget.profile;

public class DraggableGridView extends android.view.ViewGroup {}

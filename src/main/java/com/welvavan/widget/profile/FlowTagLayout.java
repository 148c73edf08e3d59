package com.welvavan.widget.profile;

public class FlowTagLayout extends android.view.ViewGroup {}

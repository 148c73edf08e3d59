package com.welvavan.widget.profile;

public class ChipListItemView extends android.widget.LinearLayout {}

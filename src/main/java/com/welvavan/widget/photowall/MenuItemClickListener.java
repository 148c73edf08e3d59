package com.welvavan.widget.photowall;

public interface MenuItemClickListener {}

package com.welvavan.widget.menudrawer;

public class MenuDrawer {}

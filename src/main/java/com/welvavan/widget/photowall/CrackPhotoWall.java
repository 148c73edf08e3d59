package com.welvavan.widget.photowall;

public class CrackPhotoWall extends android.widget.LinearLayout {}

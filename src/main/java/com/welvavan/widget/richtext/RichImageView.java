package com.welvavan.widget.richtext;

public class RichImageView extends android.widget.ImageView {}

package com.welvavan.widget.textview.movement;

public class TextMovementBuilder {}

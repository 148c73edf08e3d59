package com.welvavan.widget.x5web;

public class d {}

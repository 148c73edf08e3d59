package com.welvavan.widget.video.controller;

public interface TimeBarListener {}

package com.welvavan.widget.caseview.highlight;

public class CornerRectHighlight {}

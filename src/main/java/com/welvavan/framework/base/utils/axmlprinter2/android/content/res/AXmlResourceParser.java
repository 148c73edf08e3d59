package com.welvavan.framework.base.utils.axmlprinter2.android.content.res;

// SKELETON
public class AXmlResourceParser {
}

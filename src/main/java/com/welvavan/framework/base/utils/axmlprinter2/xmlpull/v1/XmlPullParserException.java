package com.welvavan.framework.base.utils.axmlprinter2.xmlpull.v1;

// SKELETON
public class XmlPullParserException {
}

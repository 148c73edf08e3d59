package com.welvavan.framework.base.utils.axmlprinter2.xmlpull.v1;

/**
 * A binary XML document that can not be parsed.
 */
public class XmlPullParserException extends Exception {

    public XmlPullParserException(String message) {
        super(message);
    }
}

package com.welvavan.framework.base.json;

/**
 * JSON text to objects and back: the methods of Json.
 */
public class JsonHelper extends Json {
}

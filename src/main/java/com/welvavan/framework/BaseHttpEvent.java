package com.welvavan.framework;

/**
 * Root of the http event code classes (EventNotifyCenter key).
 */
public class BaseHttpEvent {
}

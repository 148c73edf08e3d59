package com.welvavan.framework;

/**
 * Root of the framework's event code classes (EventNotifyCenter key). Code classes that extend it
 * (DownloadEvents, EventCodes, ...) share one numbering and one family of listeners.
 */
public class FrameworkEvents {
}

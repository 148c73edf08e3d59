package com.system.translate;

/**
 * Event key of the transfer screens. It shares the numbering of TranslateEventCodes, so a message
 * notified under either class reaches the listeners of both.
 */
public class ScanEvent extends TranslateEventCodes {
}

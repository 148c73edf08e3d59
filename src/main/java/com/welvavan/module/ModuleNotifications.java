package com.welvavan.module;

/**
 * Key of an EventNotifyCenter channel: listeners register under this class and events are sent
 * under it; the message ids tell the events apart.
 */
public class ModuleNotifications {
}

package com.welvavan.module;

/**
 * Key of an EventNotifyCenter channel of the module answers. As a StatusCodes class it is of the
 * same family, so its listeners receive what the modules post under StatusCodes or EventCodes;
 * the message ids tell the events apart.
 */
public class ProfileEvents extends StatusCodes {
}

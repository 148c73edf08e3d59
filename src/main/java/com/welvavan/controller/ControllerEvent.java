package com.welvavan.controller;

/**
 * Event key: handlers registered with EventNotifyCenter under this class receive the events posted
 * under it.
 */
public final class ControllerEvent {

    private ControllerEvent() {
    }
}
